package com.alvonia.thomastoothbrush.entitys;

/**
 * Result of user_selectUserInfo; only the name and avatar are read.
 */
public class UserInfoEntity {

    private String nickName;
    private String headImage;

    public String getNickName() {
        return nickName;
    }

    public String getHeadImage() {
        return headImage;
    }
}
