/*
 * Gathers deviceimei, appversions, systemversions and token as plain strings with getters and
 * setters. With only the implicit constructor, each value is null until set. Nothing here checks
 * format or length, so callers get back exactly what was stored.
 */
package com.alvonia.thomastoothbrush.entitys;

public class SystemEntity {

    private String deviceimei;
    private String appversions;
    private String systemversions;
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getDeviceimei() {
        return deviceimei;
    }

    public void setDeviceimei(String deviceimei) {
        this.deviceimei = deviceimei;
    }

    public String getAppversions() {
        return appversions;
    }

    public void setAppversions(String appversions) {
        this.appversions = appversions;
    }

    public String getSystemversions() {
        return systemversions;
    }

    public void setSystemversions(String systemversions) {
        this.systemversions = systemversions;
    }
}
