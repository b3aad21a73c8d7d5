/*
 * Holds usedDay, wearRate and range as strings only. With no explicit constructor each starts
 * null, and any numeric use of wearRate or usedDay needs a parse by the caller.
 */
package com.alvonia.thomastoothbrush.entitys;

public class ToothUseEntity {

    private String usedDay;
    private String wearRate;
    private String range;



    public String getUsedDay() {
        return usedDay;
    }

    public void setUsedDay(String usedDay) {
        this.usedDay = usedDay;
    }

    public String getWearRate() {
        return wearRate;
    }

    public void setWearRate(String wearRate) {
        this.wearRate = wearRate;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }
}
