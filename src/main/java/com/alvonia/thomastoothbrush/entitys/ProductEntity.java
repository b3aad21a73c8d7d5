/*
 * Bundles two int values, validState and bind, with a groupId string. Only the three-argument
 * constructor exists, so every instance is created with all three values; the setters can change
 * them afterwards.
 */
package com.alvonia.thomastoothbrush.entitys;

public class ProductEntity {

    private int validState;
    private int bind;
    private String groupId;

    public ProductEntity(int validState, int bind, String groupId) {
        this.validState = validState;
        this.bind = bind;
        this.groupId = groupId;
    }

    public int getValidState() {
        return validState;
    }

    public void setValidState(int validState) {
        this.validState = validState;
    }

    public int getBind() {
        return bind;
    }

    public void setBind(int bind) {
        this.bind = bind;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
