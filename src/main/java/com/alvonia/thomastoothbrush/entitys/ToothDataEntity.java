/*
 * Holds bannerUrl, openAm and openPm as strings, and gameDuration, dirty and limitButton as ints.
 * The constructor sets five of the six fields; limitButton starts at 0 and changes only through
 * setLimitButton.
 */
package com.alvonia.thomastoothbrush.entitys;

public class ToothDataEntity {

    private String bannerUrl;
    private String openAm;
    private String openPm;
    private int gameDuration;
    private int dirty;
    private int limitButton;

    /**
     * The parameter order matches BindToothEntity's constructor with ret and toothId dropped.
     * Here, though, gameDuration and dirty are ints rather than strings, so values taken from a
     * BindToothEntity must be parsed first.
     */
    public ToothDataEntity(String bannerUrl, String openAm, String openPm, int gameDuration, int dirty) {
        this.bannerUrl = bannerUrl;
        this.openAm = openAm;
        this.openPm = openPm;
        this.gameDuration = gameDuration;
        this.dirty = dirty;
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

    public int getGameDuration() {
        return gameDuration;
    }

    public void setGameDuration(int gameDuration) {
        this.gameDuration = gameDuration;
    }

    public int getDirty() {
        return dirty;
    }

    public void setDirty(int dirty) {
        this.dirty = dirty;
    }

    public int getLimitButton() {
        return limitButton;
    }

    public void setLimitButton(int limitButton) {
        this.limitButton = limitButton;
    }
}
