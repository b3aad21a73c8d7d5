/*
 * Holds a groupID with a list of FenceEntity objects and has both an empty constructor and a full
 * one. The list reference is stored as given, so later changes the caller makes to that list also
 * show here.
 */
package com.alvonia.thomastoothbrush.entitys;

import java.util.List;

public class CreateFenceEntity {

    private String groupID;
    private List<FenceEntity> fences;

    public CreateFenceEntity() {
    }

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public List<FenceEntity> getFences() {
        return fences;
    }

    public void setFences(List<FenceEntity> fences) {
        this.fences = fences;
    }

    public CreateFenceEntity(String groupID, List<FenceEntity> fences) {
        this.groupID = groupID;
        this.fences = fences;
    }
}
