/*
 * Keeps a tap countdown in the shared preferences file named after the package and reports when it
 * runs out, after which the count restarts from a random value.
 */
package com.mimevo.narutoninjaultimateheroes3.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Random;

public class RandomUtils {
    private static final String NUMBER_TAP_REMAIN = "number_tap";

    private SharedPreferences sharedPreferences;

    public RandomUtils(Context context) {
        sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Reads the count, which is 300 when unset. At 1 or below it returns true and stores a new
     * count drawn from [min, max); otherwise it stores the count minus one and returns false. On
     * fresh preferences the 300th call is the first to return true. orig and bound must differ,
     * since Random.nextInt(0) throws IllegalArgumentException.
     */
    public boolean nextInt(int orig, int bound) {
        int numberTap = sharedPreferences.getInt(NUMBER_TAP_REMAIN, 300);
        boolean isShow = false;
        if (numberTap <= 1) {
            isShow = true;
        }
        int nextInt;
        if (isShow) {
            int min = Math.min(orig, bound);
            int max = Math.max(orig, bound);
            nextInt = min + new Random().nextInt(max - min);
        } else {
            nextInt = numberTap - 1;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(NUMBER_TAP_REMAIN, nextInt);
        editor.apply();
        return isShow;
    }

}
