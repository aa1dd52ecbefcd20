/*
 * Wraps one private SharedPreferences file. Each setter puts its value and commits it
 * synchronously at once. Missing keys read back as false, 0 or null.
 */
package com.mivovik.fragments;

import android.content.Context;
import android.content.SharedPreferences;

public class Preference {

    SharedPreferences preferences;
    /**
     * Created once in the constructor and reused for every write.
     */
    SharedPreferences.Editor editor;

    int mode = Context.MODE_PRIVATE;

    private static final String SHARED_PREF_NAME = "dev.instapicaso";

    public Preference(Context context) {
        preferences = context.getSharedPreferences(SHARED_PREF_NAME, mode);
        editor = preferences.edit();
    }

    /**
     * A null Boolean here, or a null Integer in setInteger, throws NullPointerException when
     * unboxed.
     */
    public void setBoolean(String key, Boolean value) {

        editor.putBoolean(key, value);
        editor.commit();
    }

    public Boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void setInteger(String key, Integer value) {
        editor.putInt(key, value);
        editor.commit();
    }


    public Integer getInteger(String key) {
        return preferences.getInt(key, 0);
    }



    public void setString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }


    public String getString(String key) {
        return preferences.getString(key, null);
    }

    /**
     * Removes every key in this preferences file, not only the ones written through this class.
     */
    public void clearPrefrence() {
        editor.clear();
        editor.commit();
    }


}
