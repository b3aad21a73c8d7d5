/*
 * Describes one member entry with headImageUrl, memberID, user_id, relationName, nickName and
 * userLevel, all as strings. Only the implicit no-argument constructor exists, so each field is
 * null until its setter runs. Family_magaeEntity keeps a list of these as its memberData.
 */
package com.alvonia.thomastoothbrush.entitys;

public class FamilyManageList {

    private String headImageUrl;
    private String memberID;
    private String user_id;
    private String relationName;
    private String nickName;
    /**
     * Held as a String, so any comparison of levels must match or parse text rather than compare
     * numbers.
     */
    private String userLevel;



    public String getHeadImageUrl() {
        return headImageUrl;
    }

    public void setHeadImageUrl(String headImageUrl) {
        this.headImageUrl = headImageUrl;
    }

    public String getMemberID() {
        return memberID;
    }

    public void setMemberID(String memberID) {
        this.memberID = memberID;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getRelationName() {
        return relationName;
    }

    public void setRelationName(String relationName) {
        this.relationName = relationName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }
}
