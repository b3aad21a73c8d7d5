/*
 * Holds a deviceID together with schoolMode, amTimeSeg, pmTimeSeg and repeat, every one stored as
 * a String. There is only the implicit no-argument constructor, so each field is null until its
 * setter is called. This class does no parsing or validation of the time segments or the repeat
 * value.
 */
package com.alvonia.thomastoothbrush.entitys;

public class PatriarchEntity {

    private String deviceID;
    private String schoolMode;
    private String amTimeSeg;
    private String pmTimeSeg;
    private String repeat;

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getSchoolMode() {
        return schoolMode;
    }

    public void setSchoolMode(String schoolMode) {
        this.schoolMode = schoolMode;
    }

    public String getAmTimeSeg() {
        return amTimeSeg;
    }

    public void setAmTimeSeg(String amTimeSeg) {
        this.amTimeSeg = amTimeSeg;
    }

    public String getPmTimeSeg() {
        return pmTimeSeg;
    }

    public void setPmTimeSeg(String pmTimeSeg) {
        this.pmTimeSeg = pmTimeSeg;
    }

    public String getRepeat() {
        return repeat;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }
}
