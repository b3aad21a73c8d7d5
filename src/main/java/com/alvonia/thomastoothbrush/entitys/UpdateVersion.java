/*
 * Plain holder with getters only and no setters, so its values come only from deserialization. All
 * five fields are kept as text, including the version and size values.
 */
package com.alvonia.thomastoothbrush.entitys;

/**
 * Result of app_Upgrade. flag "1" means a newer version exists; description is
 * ';'-separated.
 */
public class UpdateVersion {

    private String flag;
    private String description;
    private String appVer;
    private String packageSize;
    private String downloadUrl;

    public String getFlag() {
        return flag;
    }

    public String getDescription() {
        return description;
    }

    public String getAppVer() {
        return appVer;
    }

    public String getPackageSize() {
        return packageSize;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
