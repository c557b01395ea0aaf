/*
 * Maps the logged-in user onto table t_user through the Column annotations, with one column per
 * field. Only id is an INTEGER column; the rest are text. LoginPreferences.setAllInfo copies id
 * and auth out of it into the stored login.
 */
package tv.bangumi.db.model;

import com.zenlenix.lk.ahibernate.annotation.Column;
import com.zenlenix.lk.ahibernate.annotation.Table;

/**
 * The logged-in user, as the login reply gives it; kept in table t_user.
 */
@Table(name = "t_user")
public class User {
    @Column(name = "id", type = "INTEGER")
    private int id;
    @Column(name = "username")
    private String username;
    @Column(name = "nickname")
    private String nickname;
    /**
     * avatar and the three sizes large, medium and small are four independent columns; setting one
     * leaves the others as they were.
     */
    @Column(name = "avatar")
    private String avatar;
    @Column(name = "large")
    private String large;
    @Column(name = "medium")
    private String medium;
    @Column(name = "small")
    private String small;
    @Column(name = "sign")
    private String sign;
    @Column(name = "url")
    private String url;
    /**
     * auth is the token LoginPreferences.setAllInfo stores; while that stored value is empty,
     * LoginPreferences.hasUserInfo reports no stored login.
     */
    @Column(name = "auth")
    private String auth;

    /**
     * id is a primitive int, so a User that was never filled in reports 0, the same value
     * LoginPreferences.getId returns when nothing is stored.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getLarge() {
        return large;
    }

    public void setLarge(String large) {
        this.large = large;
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

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

}
