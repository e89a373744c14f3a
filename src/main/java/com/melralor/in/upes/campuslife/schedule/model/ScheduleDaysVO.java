/*
 * Holds two strings, list and period. It is Serializable because ScheduleDaysModel writes these
 * objects to disk inside its cached lists.
 */
package com.melralor.in.upes.campuslife.schedule.model;

import java.io.Serializable;

public class ScheduleDaysVO implements Serializable {
    String list;

    String period;

    @Override
    public String toString() {
        // Produces text such as ScheduleDaysVO{list='a', period='b'}, printing a null field as
        // null.
        final StringBuffer sb = new StringBuffer("ScheduleDaysVO{");
        sb.append("list='").append(list).append('\'');
        sb.append(", period='").append(period).append('\'');
        sb.append('}');
        return sb.toString();
    }

    public String getList() {
        return list;
    }

    public void setList(String list) {
        this.list = list;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

}
