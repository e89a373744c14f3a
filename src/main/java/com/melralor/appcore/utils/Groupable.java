package com.melralor.appcore.utils;

/**
 * An item of a list grouped by GroupedListCreator: its headers are clones with a grouping level.
 */
public interface Groupable extends Cloneable {

    void setLevel(int level);

    int getLevel();

    Object clone() throws CloneNotSupportedException;
}
