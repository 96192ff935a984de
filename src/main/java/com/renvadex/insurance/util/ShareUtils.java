/*
 * Stores three settings in the SharedPreferences file named after the package, which RandomUtils
 * also uses under different keys. Unset values read as url null, zipped true and allowed false.
 * Setters use apply, which updates the in-memory values at once and writes to disk in the
 * background, so a later get sees the new value.
 */
package com.renvadex.insurance.util;

import android.content.Context;
import android.content.SharedPreferences;

public class ShareUtils {

    private SharedPreferences sharedPreferences;
    private static final String ALLOWED = "allowed";
    private static final String ZIPPED = "zipped";
    private static final String URL = "url";

    public void setUrl(String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(URL, value);
        editor.apply();
    }

    public String getUrl() {
        return sharedPreferences.getString(URL, null);
    }

    public void setZipped(boolean value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(ZIPPED, value);
        editor.apply();
    }

    public boolean getZipped() {
        return sharedPreferences.getBoolean(ZIPPED, true);
    }

    public ShareUtils(Context context) {
        sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public void setAllowed(boolean value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(ALLOWED, value);
        editor.apply();
    }

    public boolean isAllowed() {
        return sharedPreferences.getBoolean(ALLOWED, false);
    }
}
