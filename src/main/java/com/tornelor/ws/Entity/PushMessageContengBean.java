package com.tornelor.ws.Entity;

/**
 * Three public String fields, accessed directly; unlike most beans here it is not Serializable.
 */
public class PushMessageContengBean {

    public String type;
    public String title;

    public String url;
}
