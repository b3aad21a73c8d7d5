/*
 * Carries a user_id with two int flags, noticeIn and noticeOut. When built through the empty
 * constructor and filled by setters, the flags read 0 and user_id reads null until each is set.
 */
package com.alvonia.thomastoothbrush.entitys;

public class NoticeEntity {

    private String user_id;
    private int noticeIn ;
    private int noticeOut ;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public int getNoticeIn() {
        return noticeIn;
    }

    public void setNoticeIn(int noticeIn) {
        this.noticeIn = noticeIn;
    }

    public int getNoticeOut() {
        return noticeOut;
    }

    public void setNoticeOut(int noticeOut) {
        this.noticeOut = noticeOut;
    }

    public NoticeEntity(String user_id, int noticeIn, int noticeOut) {
        this.user_id = user_id;
        this.noticeIn = noticeIn;
        this.noticeOut = noticeOut;
    }
    public NoticeEntity() {
    }
}
