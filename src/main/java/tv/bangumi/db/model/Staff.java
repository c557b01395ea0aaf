/*
 * Holds one staff entry of a subject as plain fields with getters and setters; nothing is checked
 * or converted, so the String fields stay null and staffId stays 0 until their setters run.
 */
package tv.bangumi.db.model;

/**
 * One job of one staff member of a subject.
 */
public class Staff {
    private int staffId;
    private String name;
    private String nameCn;
    private String url;
    private String grid;
    private String large;
    /**
     * jobs holds a single String rather than a list; any splitting of it into separate jobs must
     * happen in the code that reads it.
     */
    private String jobs;

    public int getStaffId() {
        return staffId;
    }

    public void setStaffId(int staffId) {
        this.staffId = staffId;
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getGrid() {
        return grid;
    }

    public void setGrid(String grid) {
        this.grid = grid;
    }

    public String getLarge() {
        return large;
    }

    public void setLarge(String large) {
        this.large = large;
    }

    public String getJobs() {
        return jobs;
    }

    public void setJobs(String jobs) {
        this.jobs = jobs;
    }

}
