package com.tornelor.ws.Entity;

import java.io.Serializable;

/**
 * Serializable bean of six public String fields, read and written directly because it has no
 * accessors.
 */
public class ShareList implements Serializable{

    public String title;
    public String content;
    public String url;
    public String content_text;
    public String imgUrl;


    public String imgUrl_max;
}
