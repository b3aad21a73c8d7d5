package com.alvonia.thomastoothbrush.entitys;

/**
 * One element of result.deviceList. sex is a string, and totalNum a decimal string
 * (CalendarFragment parses it with Integer.valueOf).
 */
public class DeviceEntity {

    private String toothId;
    private String nickName;
    private String headImage;
    private String sex;
    private String groupID;
    private String totalNum;

    public String getToothId() {
        return toothId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadImage() {
        return headImage;
    }

    public String getSex() {
        return sex;
    }

    public String getGroupID() {
        return groupID;
    }

    public String getTotalNum() {
        return totalNum;
    }
}
