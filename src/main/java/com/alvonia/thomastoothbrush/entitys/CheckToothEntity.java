/*
 * Pairs a name with a toothid string. Both are set through the only constructor and can be
 * replaced with the setters, and neither is checked for null.
 */
package com.alvonia.thomastoothbrush.entitys;

public class CheckToothEntity {

    private String name;

    private String toothid;

    public CheckToothEntity(String name, String toothid) {
        this.name = name;
        this.toothid = toothid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getToothid() {
        return toothid;
    }

    public void setToothid(String toothid) {
        this.toothid = toothid;
    }
}
