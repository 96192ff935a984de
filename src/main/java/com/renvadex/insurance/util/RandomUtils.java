/*
 * Keeps a tap countdown in the package-named SharedPreferences file, starting at 300. nextInt
 * returns true when the countdown is 1 or less, then resets it to a random value from min up to
 * but excluding max; with 3 and 8 that is 3 to 7. min and max must differ.
 */
package com.renvadex.insurance.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Random;

public class RandomUtils {

    private SharedPreferences sharedPreferences;
    private static final String NUMBER_TAP_REMAIN = "number_tap";

    public RandomUtils(Context context) {
        sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public boolean nextInt(int min, int max) {
        int currentTapRemain = sharedPreferences.getInt(NUMBER_TAP_REMAIN, 300);
        boolean result = currentTapRemain <= 1;

        if (result) {
            int lowestInt = Math.min(min, max);
            int highestInt = Math.max(min, max);

            currentTapRemain = lowestInt + new Random().nextInt((highestInt - lowestInt));
        } else {
            currentTapRemain--;
        }

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(NUMBER_TAP_REMAIN, currentTapRemain);
        editor.apply();

        return result;
    }
}
