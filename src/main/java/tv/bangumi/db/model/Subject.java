/*
 * Maps one subject to a row of t_subject through the Column annotations: each field names its
 * column, and each int field also gives type INTEGER. The five counters collect, doing, dropped,
 * onHold and wish sit in their own int columns, while eps, crt, staff, topic and blog are each
 * kept in a single text column. The getters and setters only read and write the fields, with no
 * checks or conversion.
 */
package tv.bangumi.db.model;

import com.zenlenix.lk.ahibernate.annotation.Column;
import com.zenlenix.lk.ahibernate.annotation.Table;

/**
 * One subject as /subject/{sid}?responseGroup=large gives it, kept in table t_subject. eps, crt,
 * staff, topic and blog hold the JSON text of those arrays; timestamp is when the row was last
 * refreshed (TimeUtils.getTimestamp).
 */
@Table(name = "t_subject")
public class Subject {
    /**
     * id and sid are two separate columns, id and s_id; as primitive ints both read 0 on a new
     * object until they are set.
     */
    @Column(name = "id", type = "INTEGER")
    private int id;
    @Column(name = "s_id", type = "INTEGER")
    private int sid;
    /**
     * Columns without a type attribute, like this one, belong to the String fields; every int
     * field in the class names type INTEGER.
     */
    @Column(name = "url")
    private String url;
    @Column(name = "type", type = "INTEGER")
    private int type;
    @Column(name = "name")
    private String name;
    @Column(name = "name_cn")
    private String nameCn;
    @Column(name = "summary")
    private String summary;
    @Column(name = "air_date")
    private String airDate;
    /**
     * airWeekday is stored as a number, unlike airDate, which stays a String.
     */
    @Column(name = "air_weekday", type = "INTEGER")
    private int airWeekday;
    @Column(name = "common")
    private String common;
    @Column(name = "large")
    private String large;
    @Column(name = "collect", type = "INTEGER")
    private int collect;
    @Column(name = "doing", type = "INTEGER")
    private int doing;
    @Column(name = "dropped", type = "INTEGER")
    private int dropped;
    /**
     * The column name on_hold differs from the field name onHold, so only this annotation ties the
     * two together.
     */
    @Column(name = "on_hold", type = "INTEGER")
    private int onHold;
    @Column(name = "wish", type = "INTEGER")
    private int wish;
    /**
     * eps, crt, staff, topic and blog each hold text, and their getters hand it back unparsed;
     * turning that text into lists is left to the caller.
     */
    @Column(name = "eps")
    private String eps;
    @Column(name = "crt")
    private String crt;
    @Column(name = "staff")
    private String staff;
    @Column(name = "topic")
    private String topic;
    @Column(name = "blog")
    private String blog;
    /**
     * timestamp is kept as an int in an INTEGER column, and within this class only setTimestamp
     * changes it.
     */
    @Column(name = "timestamp", type = "INTEGER")
    private int timestamp;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameCn() {
        return nameCn;
    }

    public void setNameCn(String nameCn) {
        this.nameCn = nameCn;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getAirDate() {
        return airDate;
    }

    public void setAirDate(String airDate) {
        this.airDate = airDate;
    }

    public int getAirWeekday() {
        return airWeekday;
    }

    public void setAirWeekday(int airWeekday) {
        this.airWeekday = airWeekday;
    }

    public String getCommon() {
        return common;
    }

    public void setCommon(String common) {
        this.common = common;
    }

    public String getLarge() {
        return large;
    }

    public void setLarge(String large) {
        this.large = large;
    }

    public int getCollect() {
        return collect;
    }

    public void setCollect(int collect) {
        this.collect = collect;
    }

    public int getDoing() {
        return doing;
    }

    public void setDoing(int doing) {
        this.doing = doing;
    }

    public int getDropped() {
        return dropped;
    }

    public void setDropped(int dropped) {
        this.dropped = dropped;
    }

    public int getOnHold() {
        return onHold;
    }

    public void setOnHold(int onHold) {
        this.onHold = onHold;
    }

    public int getWish() {
        return wish;
    }

    public void setWish(int wish) {
        this.wish = wish;
    }

    /**
     * Returns the stored eps text as it is; an empty or null value is passed through unchanged.
     */
    public String getEps() {
        return eps;
    }

    public void setEps(String eps) {
        this.eps = eps;
    }

    public String getCrt() {
        return crt;
    }

    public void setCrt(String crt) {
        this.crt = crt;
    }

    public String getStaff() {
        return staff;
    }

    public void setStaff(String staff) {
        this.staff = staff;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getBlog() {
        return blog;
    }

    public void setBlog(String blog) {
        this.blog = blog;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

}
