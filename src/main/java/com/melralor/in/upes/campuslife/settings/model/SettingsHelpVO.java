/*
 * Holds one help entry as a serializable bean: a name, a description and an int stored in
 * iconName.
 */
package com.melralor.in.upes.campuslife.settings.model;

import java.io.Serializable;

public class SettingsHelpVO implements Serializable {

    private String name;
    /**
     * iconName is an int and is 0 until it is set.
     */
    private int iconName;
    private String desc;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIconName() {
        return iconName;
    }

    public void setIconName(int iconName) {
        this.iconName = iconName;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
