/*
 * Read-only holder for one achievement. Having no setters, its fields are filled by reflection or
 * stay at their defaults, and totalNum is a string the caller must parse.
 */
package com.alvonia.thomastoothbrush.entitys;

/**
 * One element of achievementList. receive 1 means earned.
 */
public class AchievementEntity {

    private String name;
    private String date;
    private String totalNum;
    private int receive;

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    public String getTotalNum() {
        return totalNum;
    }

    public int getReceive() {
        return receive;
    }
}
