/*
 * Serializable class with two private int fields, A and B, and no accessors.
 */
package com.tornelor.ws.Entity;

import java.io.Serializable;

public class MeMoreAnswer implements Serializable{
 private int A;

    private int B;
}
