package com.alvonia.thomastoothbrush.entitys;

/**
 * One element of result.callNumbers. type 0 is outgoing; talkTime is
 * "yyyy-MM-dd HH:mm:ss".
 */
public class PhoneRecordEntity {

    private int type;
    private String numberName;
    private String number;
    private String talkTime;

    public int getType() {
        return type;
    }

    public String getNumberName() {
        return numberName;
    }

    public String getNumber() {
        return number;
    }

    public String getTalkTime() {
        return talkTime;
    }
}
