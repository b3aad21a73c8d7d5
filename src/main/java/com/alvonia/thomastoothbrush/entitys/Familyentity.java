/*
 * Mutable holder for one shared post, filled through its setters. Likes and comments are kept as
 * raw org.json arrays, so anyone reading them walks JSON rather than typed lists. name has a
 * setter but no getter, and the other fields have both.
 */
package com.alvonia.thomastoothbrush.entitys;

import org.json.JSONArray;

/**
 * One shared post. Filled by hand in AnalyticalProcessing.Processing, not by Gson.
 * type 1 is text, 2 text with pictures (picUrl is '#'-separated), 3 voice.
 */
public class Familyentity {

    private String name;
    private String shareId;
    /**
     * Stays 0 when never set, which matches none of the post kinds.
     */
    private int type;
    /**
     * Kept as text, just as given; no conversion to a number happens here.
     */
    private String playTime;
    /**
     * Splitting on '#' gives the picture list, so "a#b" yields two pictures and a value with no
     * '#' yields one.
     */
    private String picUrl;
    private String headImage_url;
    private String content;
    private String time;
    private String user_id;
    private String voiceUrl;
    /**
     * Stored as the parsed JSONArray itself, so changes made through getLike show in this object
     * too.
     */
    private JSONArray like;
    /**
     * Like like, the same JSONArray object is returned to callers, not a copy.
     */
    private JSONArray comment;
    private String relationName;

    public void setName(String name) {
        this.name = name;
    }

    public String getShareId() {
        return shareId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPlayTime() {
        return playTime;
    }

    public void setPlayTime(String playTime) {
        this.playTime = playTime;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getHeadImage_url() {
        return headImage_url;
    }

    public void setHeadImage_url(String headImage_url) {
        this.headImage_url = headImage_url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public JSONArray getLike() {
        return like;
    }

    public void setLike(JSONArray like) {
        this.like = like;
    }

    public JSONArray getComment() {
        return comment;
    }

    public void setComment(JSONArray comment) {
        this.comment = comment;
    }

    public String getRelationName() {
        return relationName;
    }

    public void setRelationName(String relationName) {
        this.relationName = relationName;
    }
}
