/*
 * Adds a memberData list of FamilyManageList entries to what ParentObjectentitys carries. The list
 * is null until setMemberData is called.
 */
package com.alvonia.thomastoothbrush.entitys;

import java.util.List;

public class Family_magaeEntity extends ParentObjectentitys {

    private List<FamilyManageList> memberData;

    public List<FamilyManageList> getMemberData() {
        return memberData;
    }

    public void setMemberData(List<FamilyManageList> memberData) {
        this.memberData = memberData;
    }
}
