/*
 * Describes one social network entry as text: icon, name, web url, app url and an app package
 * name, with plain accessors.
 */
package com.melralor.in.upes.campuslife.social.model;

import java.io.Serializable;

/**
 * A social network link.
 */
public class SocialVO implements Serializable {

    /**
     * The fixed serialVersionUID keeps serialized copies readable across compatible field changes.
     * Change it only to make older copies unreadable.
     */
    private static final long serialVersionUID = -1735509201845713374L;

    private String icon;
    private String name;
    private String url;
    private String appUrl;
    /**
     * appUrl and packageNameApp are set independently; nothing here requires both, either or
     * neither.
     */
    private String packageNameApp;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public String getPackageNameApp() {
        return packageNameApp;
    }

    public void setPackageNameApp(String packageNameApp) {
        this.packageNameApp = packageNameApp;
    }
}
