/*
 * Reports whether a string is non-null and has at least one character.
 */
package com.renvadex.insurance.util;

public class StringUtils {

    public static boolean valid(String str) {
        return str != null && str.length() > 0;
    }

}
