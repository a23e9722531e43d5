/*
 * Holds the Alipay order fields that PayDemoActivity reads back from the intent and joins into the
 * key=value order string it hands to PayTask. Being Serializable is what lets it ride in an intent
 * as an extra. The fields are plain strings with no checks, so a field never set is joined as the
 * text "null".
 */
package com.tornelor.ws.Entity;

import java.io.Serializable;

/**
 * An order to pay through Alipay, as the server returns it. Travels as the "item" extra.
 */
public class PayBabyItem implements Serializable {
    /**
     * The trade number, shown first in the on-screen summary and sent first as out_trade_no.
     */
    private String out_trade_no;
    private String body;
    private String notify_url;
    private String payment_type;
    private String subject;
    /**
     * The amount kept as text, shown followed by 元 and sent as total_fee; nothing here parses it
     * as a number.
     */
    private String total_fee;

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getNotify_url() {
        return notify_url;
    }

    public void setNotify_url(String notify_url) {
        this.notify_url = notify_url;
    }

    public String getPayment_type() {
        return payment_type;
    }

    public void setPayment_type(String payment_type) {
        this.payment_type = payment_type;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }
}
