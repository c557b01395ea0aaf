/*
 * Holds two parallel groups of fields: a main group (version, versionName, apkName, url, news) and
 * a beta group with the same shape under beta-prefixed names. Unlike the annotated models
 * alongside it, it has no table or column annotations and no logic beyond getters, setters and a
 * toString listing all ten fields.
 */
package tv.bangumi.db.model;

public class Update {

    /**
     * version and betaVersion are ints and read 0 when unset, while every String field here reads
     * null until set.
     */
    private int    version;
    private String versionName;
    private String apkName;
    private String url;
    private String news;
    private int betaVersion;
    private String betaVersionName;
    private String betaApkName;
    private String betaUrl;
    private String betaNews;

    /**
     * Accessors pair each main field with its beta counterpart in the order getVersion then
     * getBetaVersion, but each only reads or writes its own field.
     */
    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getBetaVersion() {
        return betaVersion;
    }

    public void setBetaVersion(int betaVersion) {
        this.betaVersion = betaVersion;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getApkName() {
        return apkName;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getNews() {
        return news;
    }

    public void setNews(String news) {
        this.news = news;
    }

    public String getBetaVersionName() {
        return betaVersionName;
    }

    public void setBetaVersionName(String betaVersionName) {
        this.betaVersionName = betaVersionName;
    }

    public String getBetaApkName() {
        return betaApkName;
    }

    public void setBetaApkName(String betaApkName) {
        this.betaApkName = betaApkName;
    }

    public String getBetaUrl() {
        return betaUrl;
    }

    public void setBetaUrl(String betaUrl) {
        this.betaUrl = betaUrl;
    }

    public String getBetaNews() {
        return betaNews;
    }

    public void setBetaNews(String betaNews) {
        this.betaNews = betaNews;
    }

    @Override
    public String toString() {
        // Fields print in declaration order, main group first, then beta; a fresh instance yields
        // Update [version=0, versionName=null, ..., betaNews=null].
        return "Update [version=" + version + ", versionName=" + versionName + ", apkName=" + apkName + ", url=" + url
                + ", news=" + news + ", betaVersion=" + betaVersion + ", betaVersionName=" + betaVersionName
                + ", betaApkName=" + betaApkName + ", betaUrl=" + betaUrl + ", betaNews=" + betaNews + "]";
    }

}
