/*
 * Holds one calendar entry as a row of table t_calendar, which MyDBHelper creates and BaseDaoImpl
 * reads and writes through the @Column annotations below. Column names, not Java field names, link
 * the table to the fields, so the field sId maps to column s_id and nameCn maps to name_cn.
 * Renaming a field is therefore harmless, but renaming a column changes the schema.
 */
package tv.bangumi.db.model;

import com.zenlenix.lk.ahibernate.annotation.Column;
import com.zenlenix.lk.ahibernate.annotation.Table;

/**
 * One subject of the daily broadcast calendar (/calendar), kept in table t_calendar with the
 * weekday it airs on.
 */
@Table(name = "t_calendar")
public class Calendar {
    /**
     * The column named id becomes INTEGER PRIMARY KEY AUTOINCREMENT. BaseDaoImpl leaves it out on
     * insert and uses it as the key on update, so a new object's 0 is ignored.
     */
    @Column(name = "id", type = "INTEGER")
    private int id;
    /**
     * Kept apart from id: id is the row's own key, while s_id has no unique constraint and can
     * repeat across rows.
     */
    @Column(name = "s_id", type = "INTEGER")
    private int sId;
    @Column(name = "weekday_id", type = "INTEGER")
    private int weekdayid;
    @Column(name = "type", type = "INTEGER")
    private int type;
    /**
     * Columns without a type get TEXT, the annotation's default.
     */
    @Column(name = "name")
    private String name;
    @Column(name = "name_cn")
    private String nameCn;
    @Column(name = "air_date")
    private String airDate;
    @Column(name = "air_weekday", type = "INTEGER")
    private int airWeekday;
    @Column(name = "large")
    private String large;
    @Column(name = "common")
    private String common;
    @Column(name = "medium")
    private String medium;
    @Column(name = "small")
    private String small;
    @Column(name = "grid")
    private String grid;
    /**
     * Read with getInt; a NULL stored here leaves the field at 0.
     */
    @Column(name = "doing", type = "INTEGER")
    private int doing;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * getsId and setsId follow the field name sId; the column behind them is s_id.
     */
    public int getsId() {
        return sId;
    }

    public void setsId(int sId) {
        this.sId = sId;
    }

    public int getWeekdayid() {
        return weekdayid;
    }

    public void setWeekdayid(int weekdayid) {
        this.weekdayid = weekdayid;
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

    public String getLarge() {
        return large;
    }

    public void setLarge(String large) {
        this.large = large;
    }

    public String getCommon() {
        return common;
    }

    public void setCommon(String common) {
        this.common = common;
    }

    public String getMedium() {
        return medium;
    }

    public void setMedium(String medium) {
        this.medium = medium;
    }

    public String getSmall() {
        return small;
    }

    public void setSmall(String small) {
        this.small = small;
    }

    public String getGrid() {
        return grid;
    }

    public void setGrid(String grid) {
        this.grid = grid;
    }

    public int getDoing() {
        return doing;
    }

    public void setDoing(int doing) {
        this.doing = doing;
    }

}
