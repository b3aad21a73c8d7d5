/*
 * Wraps a list of FamilyNumEntity objects named familys. The no-argument constructor leaves the
 * list null until setFamilys runs.
 */
package com.alvonia.thomastoothbrush.entitys;

import java.util.List;

public class FamilyNumsEntity {

    private List<FamilyNumEntity> familys;

    public FamilyNumsEntity(List<FamilyNumEntity> familys) {
        this.familys = familys;
    }

    public FamilyNumsEntity() {
    }

    public List<FamilyNumEntity> getFamilys() {
        return familys;
    }

    public void setFamilys(List<FamilyNumEntity> familys) {
        this.familys = familys;
    }
}
