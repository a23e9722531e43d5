/*
 * Empty class: it declares no fields or methods.
 */
package com.tornelor.ws.Entity;

public class TimeItme {
}
