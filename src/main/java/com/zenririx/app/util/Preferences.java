/*
 * Wraps one private SharedPreferences file for the whole process. The most recently constructed
 * instance is the one getInstance returns, and it is null until the first construction.
 */
package com.zenririx.app.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {

    private static Preferences instance;
    private SharedPreferences prefs;

    public Preferences(Context context) {
        instance = this;
        prefs = context.getSharedPreferences("WEIFEIWR", Context.MODE_PRIVATE);
    }

    public static Preferences getInstance() {
        return instance;
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // apply writes to disk asynchronously, but hasKey and getString see the new value at once.
        editor.apply();
    }

    public boolean hasKey(String key) {
        return prefs.contains(key);
    }

    public String getString(String key) {
        // A missing key returns the default, which cannot be told apart from a stored default. Use
        // hasKey to test presence.
        return prefs.getString(key, "");
    }
}
