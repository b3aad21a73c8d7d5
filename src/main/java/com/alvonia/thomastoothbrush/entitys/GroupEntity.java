package com.alvonia.thomastoothbrush.entitys;

import java.util.List;

/**
 * Result of group_getAllMembers: the group fields plus its members. Family_magaeEntity
 * has the same shape but holds FamilyManageList, so it is not reused here.
 */
public class GroupEntity extends ParentObjectentitys {

    private List<MemberEntity> memberData;

    public List<MemberEntity> getMemberData() {
        return memberData;
    }
}
