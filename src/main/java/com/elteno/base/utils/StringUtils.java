package com.elteno.base.utils;

public class StringUtils {

    /**
     * True for null or "".
     */
    public static boolean isEmpty(CharSequence text) {
        // Whitespace-only text counts as non-empty.
        return text == null || text.length() == 0;
    }
}
