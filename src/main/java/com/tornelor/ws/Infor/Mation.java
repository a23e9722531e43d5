/*
 * Declares four String preference entries, name, password, member_id and session_key, each empty
 * when unset; Mation_ provides the matching reader and editor.
 */
package com.tornelor.ws.Infor;

import org.androidannotations.annotations.sharedpreferences.DefaultString;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(value = SharedPref.Scope.UNIQUE)
public interface Mation {


    @DefaultString("")
    String name();

    @DefaultString("")
    String password();

    @DefaultString("")
    String member_id();

    @DefaultString("")
    String session_key();

}
