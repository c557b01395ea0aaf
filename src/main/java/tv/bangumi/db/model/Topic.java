/*
 * Holds one topic of a subject as plain fields: its id, link and title, an int timestamp and
 * lastpost, the reply count, and userId, nickname and medium. The setters store values without any
 * check, so unset ints read 0 and unset Strings read null.
 */
package tv.bangumi.db.model;

/**
 * One discussion topic of a subject.
 */
public class Topic {
    private int topicId;
    private String url;
    private String title;
    private int timestamp;
    private int lastpost;
    /**
     * replies is an int count; a topic that was never given one reads 0, the same as a topic with
     * no replies.
     */
    private int replies;
    private int userId;
    private String nickname;
    private String medium;

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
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

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public void setLastpost(int lastpost) {
        this.lastpost = lastpost;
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
