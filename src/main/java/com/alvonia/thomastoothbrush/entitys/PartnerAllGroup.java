package com.alvonia.thomastoothbrush.entitys;

/**
 * One element of result.groups from partner_getAllGroup. joinTime is "yyyy-MM-dd HH:mm:ss".
 */
public class PartnerAllGroup {

    private String joinTime;

    public String getJoinTime() {
        return joinTime;
    }
}
