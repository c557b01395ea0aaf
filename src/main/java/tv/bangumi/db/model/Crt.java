/*
 * Holds a character record for the table t_crt, extending LocalPerson. Fields with a Column
 * annotation map to the named columns, while birth, gender, the three name variants, source,
 * height, weight, bloodtype, bwh and summary carry no annotation. Every instance field has a plain
 * getter and setter pair, and toString prints all of them in declaration order.
 */
package tv.bangumi.db.model;

import com.zenlenix.lk.ahibernate.annotation.Column;
import com.zenlenix.lk.ahibernate.annotation.Table;

@Table(name = "t_crt")
public class Crt extends LocalPerson {
    /**
     * Static, so toString leaves it out; getSimpleName makes its value the bare class name without
     * the package.
     */
    private static final String TAG = Crt.class.getSimpleName();
    /**
     * Maps to the INTEGER column crt_id; like every int field here it reads 0 on a fresh instance
     * until setCrtId is called.
     */
    @Column(name = "crt_id", type = "INTEGER")
    private int crtId;
    /**
     * The string columns url, name, name_cn, role_name, large and grid read null on a fresh
     * instance until their setters run.
     */
    @Column(name = "url")
    private String url;
    @Column(name = "name")
    private String name;
    @Column(name = "name_cn")
    private String nameCn;
    @Column(name = "role_name")
    private String roleName;
    @Column(name = "large")
    private String large;
    @Column(name = "grid")
    private String grid;
    /**
     * comment and collects both map to INTEGER columns and start at 0 rather than null, so an
     * unset value cannot be told apart from a stored zero.
     */
    @Column(name = "comment", type = "INTEGER")
    private int comment;
    @Column(name = "collects", type = "INTEGER")
    private int collects;
    /**
     * From birth to bwh only cv is annotated; these plain fields, like summary below, still have
     * accessors and appear in toString.
     */
    private String birth;
    private String gender;
    private String nameRomaji;
    private String nameKana;
    private String nameJp;
    private String source;
    private String height;
    private String weight;
    @Column(name = "cv")
    private String cv;
    private String bloodtype;
    private String bwh;
    /**
     * The five actors_ fields keep actor details flat in this same row under column names prefixed
     * actors_, each annotated with column type INTEGER.
     */
    @Column(name = "actors_id", type = "INTEGER")
    private String actorsId;
    @Column(name = "actors_url", type = "INTEGER")
    private String actorsUrl;
    @Column(name = "actors_name", type = "INTEGER")
    private String actorsName;
    @Column(name = "actors_large", type = "INTEGER")
    private String actorsLarge;
    @Column(name = "actors_grid", type = "INTEGER")
    private String actorsGrid;
    private String summary;

    /**
     * Accessors below neither validate nor transform: a setter stores exactly what it is given,
     * including null or an empty string, and the matching getter returns it unchanged.
     */
    public int getCrtId() {
        return crtId;
    }

    public void setCrtId(int crtId) {
        this.crtId = crtId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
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

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getLarge() {
        return large;
    }

    public void setLarge(String large) {
        this.large = large;
    }

    public String getGrid() {
        return grid;
    }

    public void setGrid(String grid) {
        this.grid = grid;
    }

    /**
     * Returns 0 when setComment was never called, since the field is a primitive int.
     */
    public int getComment() {
        return comment;
    }

    public void setComment(int comment) {
        this.comment = comment;
    }

    public int getCollects() {
        return collects;
    }

    public void setCollects(int collects) {
        this.collects = collects;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getNameRomaji() {
        return nameRomaji;
    }

    public void setNameRomaji(String nameRomaji) {
        this.nameRomaji = nameRomaji;
    }

    public String getNameKana() {
        return nameKana;
    }

    public void setNameKana(String nameKana) {
        this.nameKana = nameKana;
    }

    public String getNameJp() {
        return nameJp;
    }

    public void setNameJp(String nameJp) {
        this.nameJp = nameJp;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getCv() {
        return cv;
    }

    public void setCv(String cv) {
        this.cv = cv;
    }

    public String getBloodtype() {
        return bloodtype;
    }

    public void setBloodtype(String bloodtype) {
        this.bloodtype = bloodtype;
    }

    public String getBwh() {
        return bwh;
    }

    public void setBwh(String bwh) {
        this.bwh = bwh;
    }

    /**
     * Returns the String exactly as last set, or null if setActorsId was never called.
     */
    public String getActorsId() {
        return actorsId;
    }

    public void setActorsId(String actorsId) {
        this.actorsId = actorsId;
    }

    public String getActorsUrl() {
        return actorsUrl;
    }

    public void setActorsUrl(String actorsUrl) {
        this.actorsUrl = actorsUrl;
    }

    public String getActorsName() {
        return actorsName;
    }

    public void setActorsName(String actorsName) {
        this.actorsName = actorsName;
    }

    public String getActorsLarge() {
        return actorsLarge;
    }

    public void setActorsLarge(String actorsLarge) {
        this.actorsLarge = actorsLarge;
    }

    public String getActorsGrid() {
        return actorsGrid;
    }

    public void setActorsGrid(String actorsGrid) {
        this.actorsGrid = actorsGrid;
    }

    /**
     * summary is the last field declared, and toString prints it last as well.
     */
    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }




    @Override
    public String toString() {
        // String concatenation renders null fields as the text null instead of throwing, so a
        // fresh instance prints as Crt [crtId=0, url=null, name=null, ...] with comment and
        // collects shown as 0.
        return "Crt [crtId=" + crtId + ", url="
                + url + ", name=" + name + ", nameCn=" + nameCn
                + ", roleName=" + roleName + ", large=" + large
                + ", grid=" + grid + ", comment=" + comment
                + ", collects=" + collects + ", birth=" + birth
                + ", gender=" + gender + ", nameRomaji=" + nameRomaji
                + ", nameKana=" + nameKana + ", nameJp=" + nameJp
                + ", source=" + source + ", height=" + height + ", weight="
                + weight + ", cv=" + cv + ", bloodtype=" + bloodtype
                + ", bwh=" + bwh + ", actorsId=" + actorsId
                + ", actorsUrl=" + actorsUrl + ", actorsName="
                + actorsName + ", actorsLarge=" + actorsLarge
                + ", actorsGrid=" + actorsGrid + ", summary=" + summary
                + "]";
    }

}
