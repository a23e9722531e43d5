/*
 * Serializable record for one course entry, passed between activities as an intent extra. Every
 * scalar value, including price, class_hour and the time fields, is stored as a String exactly as
 * set, so any arithmetic or comparison needs parsing by the caller. It also carries a nested list
 * of TypeItem entries. AgreenOnActivity shows either this one instance or several taken from an
 * AgreenonItem, and hands them to AgreenonAdatper.
 */
package com.tornelor.ws.Entity;

import java.io.Serializable;
import java.util.List;

public class CurseItem implements Serializable {
    /**
     * The three buy_type fields are plain Strings set one by one; nothing here ties them together
     * or keeps them consistent.
     */
    private String buy_type_id;
    private String buy_type_name;
    private String buy_type_price;
    /**
     * The getter and setter pass this list reference straight through without copying, so edits
     * made on either side are shared.
     */
    private List<TypeItem> datas;
    /**
     * idx and namex are kept as given; nothing here checks them for null or empty.
     */
    private String idx;
    private String namex;
    private String class_hour;
    private String price;
    /**
     * A String, not a boolean, so test its text rather than expecting true or false.
     */
    private String is_buy;
    private String remaining_time;
    private String status_descri;
    private String end_time;

    public String getBuy_type_name() {
        return buy_type_name;
    }

    public void setBuy_type_name(String buy_type_name) {
        this.buy_type_name = buy_type_name;
    }

    public String getBuy_type_price() {
        return buy_type_price;
    }

    public void setBuy_type_price(String buy_type_price) {
        this.buy_type_price = buy_type_price;
    }

    public String getBuy_type_id() {
        return buy_type_id;
    }

    public void setBuy_type_id(String buy_type_id) {
        this.buy_type_id = buy_type_id;
    }

    public List<TypeItem> getDatas() {
        return datas;
    }

    public void setDatas(List<TypeItem> datas) {
        this.datas = datas;
    }

    public String getIdx() {
        return idx;
    }

    public void setIdx(String idx) {
        this.idx = idx;
    }

    public String getNamex() {
        return namex;
    }

    public void setNamex(String namex) {
        this.namex = namex;
    }

    public String getClass_hour() {
        return class_hour;
    }

    public void setClass_hour(String class_hour) {
        this.class_hour = class_hour;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getIs_buy() {
        return is_buy;
    }

    public void setIs_buy(String is_buy) {
        this.is_buy = is_buy;
    }

    public String getRemaining_time() {
        return remaining_time;
    }

    public void setRemaining_time(String remaining_time) {
        this.remaining_time = remaining_time;
    }

    public String getStatus_descri() {
        return status_descri;
    }

    public void setStatus_descri(String status_descri) {
        this.status_descri = status_descri;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }
}
