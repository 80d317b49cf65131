/*
 * Wraps a context's default SharedPreferences in Prefs, which stores and reads int values by key.
 */
package com.obvanex.appcloud.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class Config {

    public final Prefs prefs;

    public Config(Context context) {
        prefs = new Prefs(PreferenceManager.getDefaultSharedPreferences(context));
    }

    public static final class Prefs {
        private final SharedPreferences sp;

        Prefs(SharedPreferences sp) {
            this.sp = sp;
        }

        public void putInt(String key, int value) {
            // commit writes synchronously before returning, so a getInt that follows sees the new
            // value.
            sp.edit().putInt(key, value).commit();
        }

        public int getInt(String key, int defValue) {
            return sp.getInt(key, defValue);
        }
    }
}
