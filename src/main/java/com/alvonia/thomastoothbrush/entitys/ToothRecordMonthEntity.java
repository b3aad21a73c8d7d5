/*
 * Combines nickName and headerUrl with two int values for the current day, currentDayLong and
 * currentDayTimes, plus a dataList of ToothRecordEntity items. The single constructor requires all
 * five values. The list reference is stored as passed, so later edits to the caller's list show
 * here, and a null list is accepted without complaint.
 */
package com.alvonia.thomastoothbrush.entitys;

import java.util.List;

public class ToothRecordMonthEntity {


    private String nickName;
    private String headerUrl;
    private int currentDayLong;
    private int currentDayTimes;
    /**
     * Null whenever the constructor or setDataList is given null, so readers need a null check
     * before iterating.
     */
    private List<ToothRecordEntity> dataList;

    public ToothRecordMonthEntity(String nickName, String headerUrl, int currentDayLong, int currentDayTimes, List<ToothRecordEntity> dataList) {
        this.nickName = nickName;
        this.headerUrl = headerUrl;
        this.currentDayLong = currentDayLong;
        this.currentDayTimes = currentDayTimes;
        this.dataList = dataList;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeaderUrl() {
        return headerUrl;
    }

    public void setHeaderUrl(String headerUrl) {
        this.headerUrl = headerUrl;
    }

    public int getCurrentDayLong() {
        return currentDayLong;
    }

    public void setCurrentDayLong(int currentDayLong) {
        this.currentDayLong = currentDayLong;
    }

    public int getCurrentDayTimes() {
        return currentDayTimes;
    }

    public void setCurrentDayTimes(int currentDayTimes) {
        this.currentDayTimes = currentDayTimes;
    }

    public List<ToothRecordEntity> getDataList() {
        return dataList;
    }

    public void setDataList(List<ToothRecordEntity> dataList) {
        this.dataList = dataList;
    }
}
