package com.alvonia.thomastoothbrush.entitys;

/**
 * Group name and number shared by the family group entities.
 */
public class ParentObjectentitys {

    private String groupName;
    private String groupID;

    public String getGroupName() {
        return groupName;
    }

    public String getGroupID() {
        return groupID;
    }
}
