package com.tornelor.ws.Entity;

import java.io.Serializable;

/**
 * One option of a question: its letter key and its text.
 */
public class AnswerItem implements Serializable {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
