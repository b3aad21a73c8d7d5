package com.alvonia.thomastoothbrush.entitys;

/**
 * One day of ToothRecordMonthEntity.dataList. date is "yyyy-MM-dd"; achievement may be "".
 */
public class ToothRecordEntity {

    private String date;
    private String achievement;
    private int num;

    public String getDate() {
        return date;
    }

    public String getAchievement() {
        return achievement;
    }

    public int getNum() {
        return num;
    }
}
