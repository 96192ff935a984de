/*
 * Treats a string as valid when it is non-null and non-empty; a string of only spaces still
 * passes.
 */
package com.mimevo.narutoninjaultimateheroes3.util;

public class StringUtils {


    public static boolean valid(String rawUrl) {
        return rawUrl != null && rawUrl.length() > 0;
    }
}
