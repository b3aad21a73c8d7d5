/*
 * Describes one record entry with toothId, date, an int length, dataId and nickName. The single
 * constructor takes all five. The date is held as a String, and this class neither parses nor
 * validates it.
 */
package com.alvonia.thomastoothbrush.entitys;

public class ToothRecordDayEntity {


    private String toothId;
    private String date;
    /**
     * The only numeric field here; this class fixes no unit for it.
     */
    private int length;
    private String dataId;
    private String nickName;

    public ToothRecordDayEntity(String toothId, String date, int length, String dataId, String nickName) {
        this.toothId = toothId;
        this.date = date;
        this.length = length;
        this.dataId = dataId;
        this.nickName = nickName;
    }

    public String getToothId() {
        return toothId;
    }

    public void setToothId(String toothId) {
        this.toothId = toothId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
