/*
 * Read-only holder for one join request: message id, applicant user id, nickname and head image,
 * all strings. Without setters, each field stays null unless filled by reflection.
 */
package com.alvonia.thomastoothbrush.entitys;

/**
 * One element of result.messageList from group_join_message_list.
 */
public class ApplicantEntity {

    private String messageId;
    private String applyUserId;
    private String nickName;
    private String headImage;

    public String getMessageId() {
        return messageId;
    }

    public String getApplyUserId() {
        return applyUserId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadImage() {
        return headImage;
    }
}
