/*
 * Reads and writes the "Mation" SharedPreferences file through four String fields whose keys match
 * the Mation interface. To read, call one of the field methods; to write, call edit(), chain field
 * setters on the returned editor, then apply it. Reader and editor use identical key strings, so a
 * value written through one is read back by the other.
 */
package com.tornelor.ws.Infor;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class Mation_ extends SharedPreferencesHelper {

    public Mation_(Context context) {
        // MODE_PRIVATE, so the file belongs to this app alone.
        super(context.getSharedPreferences("Mation", Context.MODE_PRIVATE));
    }

    /**
     * Returns a new editor on every call; values set on it are stored only when that editor is
     * applied.
     */
    public MationEditor_ edit() {
        return new MationEditor_(getSharedPreferences());
    }

    public StringPrefField member_id() {
        // An absent key reads back as an empty string, matching the interface's DefaultString.
        return stringField("member_id", "");
    }

    public StringPrefField name() {
        return stringField("name", "");
    }

    public StringPrefField password() {
        return stringField("password", "");
    }

    public StringPrefField session_key() {
        return stringField("session_key", "");
    }

    public final static class MationEditor_ extends EditorHelper<MationEditor_> {

        /**
         * Package-private, so editors come only from edit().
         */
        MationEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public StringPrefEditorField<MationEditor_> member_id() {
            return stringField("member_id");
        }

        public StringPrefEditorField<MationEditor_> name() {
            return stringField("name");
        }

        public StringPrefEditorField<MationEditor_> password() {
            return stringField("password");
        }

        public StringPrefEditorField<MationEditor_> session_key() {
            return stringField("session_key");
        }

    }

}
