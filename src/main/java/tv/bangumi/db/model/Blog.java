/*
 * Holds one blog entry's data for display: an id, url, title, summary, a timestamp, a reply count,
 * and the author's user id, nickname and medium value.
 */
package tv.bangumi.db.model;

/**
 * One blog entry about a subject; url is absolute.
 */
public class Blog {
    /**
     * Set-only: there is no getter for blogId, so the id cannot be read back through this class.
     */
    private int blogId;
    private String url;
    private String title;
    private String summary;
    private int timestamp;
    private int replies;
    private int userId;
    private String nickname;
    private String medium;

    public void setBlogId(int blogId) {
        this.blogId = blogId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public int getReplies() {
        return replies;
    }

    public void setReplies(int replies) {
        this.replies = replies;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMedium() {
        return medium;
    }

    public void setMedium(String medium) {
        this.medium = medium;
    }

}
