/*
 * Holds one subject in a list: its id, type, original and translated names, a grid string, and two
 * counters, collect and doing. It has no @Table or @Column annotations, so it is not mapped to any
 * database table.
 */
package tv.bangumi.db.model;

/**
 * One subject of a user's collection list or of the search results.
 */
public class Collection {
    private int id;
    private int type;
    private String name;
    private String nameCn;
    private String grid;
    private int collect;
    private int doing;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getGrid() {
        return grid;
    }

    public void setGrid(String grid) {
        this.grid = grid;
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

}
