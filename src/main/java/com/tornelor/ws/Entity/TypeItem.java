/*
 * One choosable level of a course, with its price and class hours kept as strings.
 * CourseDetailAdapter reads change to pick each row's icon and rewrites it on every tap, so one
 * level at a time carries 1.
 */
package com.tornelor.ws.Entity;

import java.io.Serializable;

/**
 * One level of a course. change is 1 on the level chosen, 0 on the others.
 */
public class TypeItem implements Serializable {
    private String id;
    private String class_hour;
    private String name;
    private String price;
    /**
     * The only int field; a newly built item holds 0, so no level counts as chosen until something
     * sets 1.
     */
    private int change;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getClass_hour() {
        return class_hour;
    }

    public void setClass_hour(String class_hour) {
        this.class_hour = class_hour;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getChange() {
        return change;
    }

    public void setChange(int change) {
        this.change = change;
    }
}
