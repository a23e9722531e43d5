/*
 * Reads and writes the "infor" SharedPreferences file through three String fields keyed member_id,
 * name and session_key. Reading goes through the field methods and writing through the editor
 * returned by edit(), which must be applied before values are stored; both sides use the same key
 * strings.
 */
package com.tornelor.ws.Infor;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class infor_ extends SharedPreferencesHelper {

    public infor_(Context context) {
        // The name must stay "infor" to keep reading earlier saved values.
        super(context.getSharedPreferences("infor", Context.MODE_PRIVATE));
    }

    /**
     * Each call builds a fresh editor over the same preferences, so edits that have not been
     * applied on one editor are not seen by another.
     */
    public inforEditor_ edit() {
        return new inforEditor_(getSharedPreferences());
    }

    public StringPrefField member_id() {
        return stringField("member_id", "");
    }

    public StringPrefField name() {
        return stringField("name", "");
    }

    public StringPrefField session_key() {
        return stringField("session_key", "");
    }

    public final static class inforEditor_ extends EditorHelper<inforEditor_> {

        /**
         * Package-private, so editors come only from edit().
         */
        inforEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public StringPrefEditorField<inforEditor_> member_id() {
            return stringField("member_id");
        }

        public StringPrefEditorField<inforEditor_> name() {
            return stringField("name");
        }

        public StringPrefEditorField<inforEditor_> session_key() {
            return stringField("session_key");
        }

    }

}
