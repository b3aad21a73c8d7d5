/*
 * Holds a group of settings: shakeCall, autoCall, timerMode and powerMode as ints, and
 * startupTime, shutdownTime, pwr and pwrLevel as strings. It can be built empty and filled through
 * setters, or built all at once through the eight-argument constructor. No setter checks ranges or
 * formats, so any int or string is stored as given.
 */
package com.alvonia.thomastoothbrush.entitys;

public class WatchSetEntity {

    private int shakeCall ;
    private int autoCall ;
    private int timerMode ;
    private String startupTime ;
    private String shutdownTime ;
    private int powerMode ;
    private String pwr ;
    private String pwrLevel ;

    /**
     * Leaves every int at 0 and every string at null.
     */
    public WatchSetEntity() {
    }

    /**
     * Arguments run shakeCall, autoCall, timerMode, startupTime, shutdownTime, powerMode, pwr,
     * pwrLevel. Because ints and strings interleave, putting powerMode where shutdownTime belongs
     * will not compile. Swapping two neighbouring strings, such as startupTime and shutdownTime,
     * compiles silently.
     */
    public WatchSetEntity(int shakeCall, int autoCall, int timerMode, String startupTime, String shutdownTime, int powerMode, String pwr, String pwrLevel) {
        this.shakeCall = shakeCall;
        this.autoCall = autoCall;
        this.timerMode = timerMode;
        this.startupTime = startupTime;
        this.shutdownTime = shutdownTime;
        this.powerMode = powerMode;
        this.pwr = pwr;
        this.pwrLevel = pwrLevel;
    }

    public int getShakeCall() {
        return shakeCall;
    }

    public void setShakeCall(int shakeCall) {
        this.shakeCall = shakeCall;
    }

    public int getAutoCall() {
        return autoCall;
    }

    public void setAutoCall(int autoCall) {
        this.autoCall = autoCall;
    }

    public int getTimerMode() {
        return timerMode;
    }

    public void setTimerMode(int timerMode) {
        this.timerMode = timerMode;
    }

    public String getStartupTime() {
        return startupTime;
    }

    public void setStartupTime(String startupTime) {
        this.startupTime = startupTime;
    }

    public int getPowerMode() {
        return powerMode;
    }

    public void setPowerMode(int powerMode) {
        this.powerMode = powerMode;
    }

    public String getShutdownTime() {
        return shutdownTime;
    }

    public void setShutdownTime(String shutdownTime) {
        this.shutdownTime = shutdownTime;
    }

    public String getPwr() {
        return pwr;
    }

    public void setPwr(String pwr) {
        this.pwr = pwr;
    }

    public String getPwrLevel() {
        return pwrLevel;
    }

    public void setPwrLevel(String pwrLevel) {
        this.pwrLevel = pwrLevel;
    }
}
