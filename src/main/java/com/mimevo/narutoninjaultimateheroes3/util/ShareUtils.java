/*
 * Stores three values in the shared preferences file named after the package, the same file
 * RandomUtils uses, under keys of its own. Each setter writes through apply, which saves to disk
 * in the background.
 */
package com.mimevo.narutoninjaultimateheroes3.util;

import android.content.Context;
import android.content.SharedPreferences;

public class ShareUtils {
    private SharedPreferences sharedPreferences;

    private static final String URL = "url";
    private static final String ZIPPED = "zipped";

    public void setUrl(String url){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(URL, url);
        editor.apply();
    }
    public String getUrl(){
        // Returns null when no URL was ever stored.
        return sharedPreferences.getString(URL, null);
    }
    public void setZipped(boolean is){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(ZIPPED, is);
        editor.apply();
    }
    public boolean getZipped(){
        // Returns true when the flag was never set.
        return sharedPreferences.getBoolean(ZIPPED, true);
    }

    private static final String ALLOWED  = "allowed";
    public ShareUtils(Context context) {
        sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public void setAllowed(boolean is) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(ALLOWED, is);
        editor.apply();
    }

    public boolean isAllowed() {
        // Returns false until setAllowed stores a value.
        return sharedPreferences.getBoolean(ALLOWED, false);
    }


}
