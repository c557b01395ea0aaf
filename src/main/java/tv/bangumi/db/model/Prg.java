package tv.bangumi.db.model;

/**
 * One cell of the progress grid: an episode of the subject with the user's status of it.
 * statusId: 1 queue, 2 watched, 3 drop; 10 aired, 11 airs today, 12 not yet aired (no status of
 * the user's, see statusToStatusId).
 */
public class Prg {
    private int subjectId;
    private int epsId;
    private int statusId;
    private String cssName;
    private String urlName;
    private String cnName;
    private int sort;
    private int order;
    private int comment;
    private int type;
    private String name;
    private String nameCn;
    private String status;
    private String airDate;

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public int getEpsId() {
        return epsId;
    }

    public void setEpsId(int epsId) {
        this.epsId = epsId;
    }

    public int getStatusId() {
        return statusId;
    }

    public void setStatusId(int statusId) {
        this.statusId = statusId;
    }

    public String getCssName() {
        return cssName;
    }

    public void setCssName(String cssName) {
        this.cssName = cssName;
    }

    public String getUrlName() {
        return urlName;
    }

    public void setUrlName(String urlName) {
        this.urlName = urlName;
    }

    public String getCnName() {
        return cnName;
    }

    public void setCnName(String cnName) {
        this.cnName = cnName;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getComment() {
        return comment;
    }

    public void setComment(int comment) {
        this.comment = comment;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAirDate() {
        return airDate;
    }

    public void setAirDate(String airDate) {
        this.airDate = airDate;
    }

    /**
     * Merges the user's progress into an episode: when b (a /user/{uid}/progress entry) is about
     * the same episode as a, a takes b's status. Returns a.
     */
    public static Prg compare(Prg a, Prg b) {
        if (a.getEpsId() == b.getEpsId()) {
            a.setSubjectId(b.getSubjectId());
            a.setStatusId(b.getStatusId());
            a.setCssName(b.getCssName());
            a.setUrlName(b.getUrlName());
            a.setCnName(b.getCnName());
        }
        return a;
    }

    /**
     * An episode the user has given no status (queue 1, watched 2, drop 3) takes one from its air
     * status: "Air" 10, "Today" 11, "NA" (not yet aired) 12. Returns the episode.
     */
    public static Prg statusToStatusId(Prg prg) {
        if (prg.getStatusId() == 0) {
            if ("Air".equals(prg.getStatus())) {
                prg.setStatusId(10);
            } else if ("Today".equals(prg.getStatus())) {
                prg.setStatusId(11);
            } else if ("NA".equals(prg.getStatus())) {
                prg.setStatusId(12);
            }
        }
        return prg;
    }

}
