package com.alvonia.thomastoothbrush.entitys;

/**
 * One element of result.memberData from partner_getGroupMember. isFamilyNumber 1 means
 * the member is already a family number.
 */
public class CurrentEntity {

    private String deviceId;
    private String nickName;
    private String headImage;
    private String mobile;
    private int isFamilyNumber;

    public String getDeviceId() {
        return deviceId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadImage() {
        return headImage;
    }

    public String getMobile() {
        return mobile;
    }

    public int getIsFamilyNumber() {
        return isFamilyNumber;
    }

    public void setIsFamilyNumber(int isFamilyNumber) {
        this.isFamilyNumber = isFamilyNumber;
    }
}
