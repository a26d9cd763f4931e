/*
 * FitupHttpUtil.thirdLogin posts this as it stands, and the reply is read as a LoginResultBean.
 * Gson leaves out null fields by default, so an unset gender or profilePhoto is absent from the
 * body rather than sent as null.
 */
package com.eltavel.fitup.login.model;

/**
 * Request of thirdLogin: the provider and the user it returned.
 */
public class ThirdLoginRequestBean {

    /**
     * type is free text, and nothing in this class checks it against the listed providers.
     */
    private String type; //WECHAT WEIBO QQ FACEBOOK TWITTER WHATSAPP GOOGLE
    private String token;
    private String name;
    private String gender;
    private String profilePhoto;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getProfilePhoto() {
        return profilePhoto;
    }

    public void setProfilePhoto(String profilePhoto) {
        this.profilePhoto = profilePhoto;
    }
}
