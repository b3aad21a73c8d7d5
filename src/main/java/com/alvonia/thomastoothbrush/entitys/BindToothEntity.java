/*
 * Plain holder for a ret code, a toothId, a bannerUrl, openAm and openPm values, a gameDuration, a
 * dirty value and a limitButton int. Apart from ret and limitButton, every field is a String. Each
 * field has a matching getter and setter with no checks, so nulls and any text pass straight
 * through.
 */
package com.alvonia.thomastoothbrush.entitys;

public class BindToothEntity {

    private int ret;
    private String toothId;
    private String bannerUrl;
    private String openAm;
    private String openPm;
    private String gameDuration;
    private String dirty;
    /**
     * The constructor does not set this field, so it reads 0 until setLimitButton is called.
     */
    private int limitButton;

    /**
     * Takes seven of the eight fields in declaration order. gameDuration and dirty are passed as
     * strings here, unlike the int fields of the same names in ToothDataEntity.
     */
    public BindToothEntity(int ret, String toothId, String bannerUrl, String openAm, String openPm, String gameDuration, String dirty) {
        this.ret = ret;
        this.toothId = toothId;
        this.bannerUrl = bannerUrl;
        this.openAm = openAm;
        this.openPm = openPm;
        this.gameDuration = gameDuration;
        this.dirty = dirty;
    }

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getToothId() {
        return toothId;
    }

    public void setToothId(String toothId) {
        this.toothId = toothId;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public String getOpenAm() {
        return openAm;
    }

    public void setOpenAm(String openAm) {
        this.openAm = openAm;
    }

    public String getOpenPm() {
        return openPm;
    }

    public void setOpenPm(String openPm) {
        this.openPm = openPm;
    }

    public String getGameDuration() {
        return gameDuration;
    }

    public void setGameDuration(String gameDuration) {
        this.gameDuration = gameDuration;
    }

    public String getDirty() {
        return dirty;
    }

    public void setDirty(String dirty) {
        this.dirty = dirty;
    }

    public int getLimitButton() {
        return limitButton;
    }

    public void setLimitButton(int limitButton) {
        this.limitButton = limitButton;
    }
}
