package com.alvonia.thomastoothbrush.entitys;

/**
 * Element of FamilyNumsEntity.familys; no field is read yet.
 */
public class FamilyNumEntity {
}
