package com.alvonia.thomastoothbrush.entitys;

/**
 * One element of GroupEntity.memberData. The server key is the same memberData as in
 * Family_magaeEntity, so the fields are those of FamilyManageList.
 */
public class MemberEntity extends FamilyManageList {
}
