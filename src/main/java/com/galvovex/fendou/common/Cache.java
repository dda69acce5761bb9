/*
 * Stores strings in the private SharedPreferences file "cache"; every instance opens the same
 * file, so values written here are read elsewhere.
 */
package com.galvovex.fendou.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key-value cache of strings, kept in SharedPreferences.
 */
public class Cache {
    private final SharedPreferences preferences;

    public Cache(Context context) {
        preferences = context.getSharedPreferences("cache", Context.MODE_PRIVATE);
    }

    public String getAsString(String key) {
        // Returns null when the key is absent.
        return preferences.getString(key, null);
    }

    public void put(String key, String value) {
        // apply updates memory at once, so the next read sees the value, while the disk write
        // happens in the background.
        preferences.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
