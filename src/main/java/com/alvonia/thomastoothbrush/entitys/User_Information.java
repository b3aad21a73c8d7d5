/*
 * Read-only holder filled only by deserialization, since it has no setters. Sex and relation are
 * ints, while havePhone, birthday and loginTime stay strings, so each is compared or shown as
 * text.
 */
package com.alvonia.thomastoothbrush.entitys;

/**
 * Gson reads it from the "result" of user_login, user_thirdLogin and user_findPassword.
 * havePhone "0" means the profile is complete (third-party login).
 */
public class User_Information {

    private String user_id;
    private String userName;
    private String password;
    private String qrCode;
    private String nickName;
    /**
     * Numeric code; this class gives its values no meaning.
     */
    private int sex;
    private String headImage;
    /**
     * A string, so checks against "0" must compare strings rather than numbers.
     */
    private String havePhone;
    private String birthday;
    private String mobile;
    private String area;
    /**
     * Numeric code that travels with relationName; the two are not linked or checked here.
     */
    private int relation;
    private String relationName;
    private String loginTime;

    public String getUser_id() {
        return user_id;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getQrCode() {
        return qrCode;
    }

    public String getNickName() {
        return nickName;
    }

    public int getSex() {
        return sex;
    }

    public String getHeadImage() {
        return headImage;
    }

    public String getHavePhone() {
        return havePhone;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getMobile() {
        return mobile;
    }

    public String getArea() {
        return area;
    }

    public int getRelation() {
        return relation;
    }

    public String getRelationName() {
        return relationName;
    }

    public String getLoginTime() {
        return loginTime;
    }
}
