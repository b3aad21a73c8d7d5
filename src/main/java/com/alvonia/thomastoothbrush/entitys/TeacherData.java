/*
 * Pairs a remote and a local location for a picture and for a voice clip. The single constructor
 * takes all four strings in the order netPicUrl, netVoiceUrl, locationPicUrl, locationVoiceUrl.
 * Because all four share the String type, swapping two arguments still compiles and stores them
 * under the wrong fields.
 */
package com.alvonia.thomastoothbrush.entitys;

public class TeacherData {

    // 网络照片地址
    private String netPicUrl;
    // 网络语音地址
    private String netVoiceUrl;
    // 本地照片地址
    private String locationPicUrl;
    // 本地语音地址
    private String locationVoiceUrl;

    public TeacherData(String netPicUrl, String netVoiceUrl, String locationPicUrl, String locationVoiceUrl) {
        this.netPicUrl = netPicUrl;
        this.netVoiceUrl = netVoiceUrl;
        this.locationPicUrl = locationPicUrl;
        this.locationVoiceUrl = locationVoiceUrl;
    }

    public String getNetPicUrl() {
        return netPicUrl;
    }

    public void setNetPicUrl(String netPicUrl) {
        this.netPicUrl = netPicUrl;
    }

    public String getNetVoiceUrl() {
        return netVoiceUrl;
    }

    public void setNetVoiceUrl(String netVoiceUrl) {
        this.netVoiceUrl = netVoiceUrl;
    }

    public String getLocationPicUrl() {
        return locationPicUrl;
    }

    public void setLocationPicUrl(String locationPicUrl) {
        this.locationPicUrl = locationPicUrl;
    }

    public String getLocationVoiceUrl() {
        return locationVoiceUrl;
    }

    public void setLocationVoiceUrl(String locationVoiceUrl) {
        this.locationVoiceUrl = locationVoiceUrl;
    }

    @Override
    public String toString() {
        return "TeacherData{" +
                "netPicUrl='" + netPicUrl + '\'' +
                ", netVoiceUrl='" + netVoiceUrl + '\'' +
                ", locationPicUrl='" + locationPicUrl + '\'' +
                ", locationVoiceUrl='" + locationVoiceUrl + '\'' +
                '}';
    }
}
