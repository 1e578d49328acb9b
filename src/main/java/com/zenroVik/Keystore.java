package com.zenroVik;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Persistent app-wide key/value store over one SharedPreferences file.
 */
public class Keystore {
    private final SharedPreferences sp;

    private Keystore(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("Keystore", Context.MODE_PRIVATE);
    }

    public static Keystore getInstance(Context context) {
        return new Keystore(context);
    }

    // null when the key was never stored
    public String get(String key) {
        return sp.getString(key, null);
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    // 0 when the key was never stored
    public int getInt(String key) {
        return sp.getInt(key, 0);
    }

    public void putInt(String key, int num) {
        sp.edit().putInt(key, num).apply();
    }
}
