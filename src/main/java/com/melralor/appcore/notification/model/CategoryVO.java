/*
 * Immutable serializable value set only by its constructor, so a category can be carried in
 * fragment arguments and read back unchanged.
 */
package com.melralor.appcore.notification.model;

import java.io.Serializable;

/**
 * A notification category of a role, or (cellId 0) the header of a group of categories.
 */
public class CategoryVO implements Serializable {

    /**
     * A fixed serialization id for copies passed in bundles.
     */
    private static final long serialVersionUID = 1L;
    private String id;
    private String name;
    private String icon;
    private String group;
    /**
     * Categories built from the device config answer get 1; 0 marks a group header.
     */
    private int cellId;

    public CategoryVO(String id, String name, String icon, String group, int cellId) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.group = group;
        this.cellId = cellId;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getGroup() {
        return group;
    }

    public int getCellId() {
        return cellId;
    }
}
