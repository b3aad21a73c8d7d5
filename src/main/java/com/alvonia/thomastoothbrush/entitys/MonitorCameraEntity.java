/*
 * Holds a photoUrl string with an int ret code. The no-argument constructor leaves photoUrl null
 * and ret at 0, while the two-argument one sets both.
 */
package com.alvonia.thomastoothbrush.entitys;

/**
 * 操作监控摄像头
 */

public class MonitorCameraEntity {

    private String photoUrl;
    private int ret;

    public MonitorCameraEntity() {
    }

    public MonitorCameraEntity(String photoUrl, int ret) {
        this.photoUrl = photoUrl;
        this.ret = ret;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

}
