/*
 * Declares three String preference entries, name, member_id and session_key, each empty when
 * unset; unlike Mation it has no password entry.
 */
package com.tornelor.ws.Infor;

import org.androidannotations.annotations.sharedpreferences.DefaultString;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(value = SharedPref.Scope.UNIQUE)
public interface infor {
    @DefaultString("")
    String name();


    @DefaultString("")
    String member_id();

    @DefaultString("")
    String session_key();
}
