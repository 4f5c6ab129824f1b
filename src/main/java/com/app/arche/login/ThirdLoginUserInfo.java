/*
 * Plain holder of seven string fields describing a user of an external login platform, each with a
 * getter and a setter and no checks. Any field is null until it is set.
 */
package com.app.arche.login;

/**
 * What a third-party platform says of its user, as sent to c=user&a=thirdLogin.
 */
public class ThirdLoginUserInfo {
    /**
     * Free-form string; nothing here checks its value.
     */
    private String usertype;
    private String token;
    private String uniqueid;
    private String headerimg;
    private String nickname;
    private String sex;
    /**
     * Set separately from uniqueid; nothing here relates the two.
     */
    private String unionId;

    public String getUsertype() {
        return usertype;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUniqueid() {
        return uniqueid;
    }

    public void setUniqueid(String uniqueid) {
        this.uniqueid = uniqueid;
    }

    public String getHeaderimg() {
        return headerimg;
    }

    public void setHeaderimg(String headerimg) {
        this.headerimg = headerimg;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }
}
