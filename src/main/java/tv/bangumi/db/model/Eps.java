/*
 * Holds one episode's data: id, type, sort number, comment count, names, air date, description and
 * a status string. Unlike Prg, it has no order field and no numeric watch status, and it keeps
 * status as the raw string.
 */
package tv.bangumi.db.model;

/**
 * One episode of a subject.
 */
public class Eps {
    private int epsId;
    private int type;
    private int sort;
    /**
     * An int count here, whereas Coll.comment holds text.
     */
    private int comment;
    private String name;
    private String nameCn;
    private String airDate;
    private String desc;
    private String status;

    public int getEpsId() {
        return epsId;
    }

    public void setEpsId(int epsId) {
        this.epsId = epsId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getComment() {
        return comment;
    }

    public void setComment(int comment) {
        this.comment = comment;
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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
