/*
 * Holder for one contact row, filled field by field. The ids are boxed Longs, so an id that was
 * never set is null rather than 0, while type is a plain int that defaults to 0.
 */
package com.alvonia.thomastoothbrush.entitys;

/**
 * One phone contact row, filled by Tool/GetCallInfoFromCP.
 */
public class ContactEntity {

    private Long contact_id;
    private Long face_id;
    private String name;
    private String num;
    private String softkey;
    private int type;

    public void setContact_id(Long contact_id) {
        this.contact_id = contact_id;
    }

    public void setFace_id(Long face_id) {
        this.face_id = face_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setSoftkey(String softkey) {
        this.softkey = softkey;
    }

    public void setType(int type) {
        this.type = type;
    }
}
