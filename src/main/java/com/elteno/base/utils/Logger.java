/*
 * Wraps android.util.Log so that each method writes only while the shared static DebugOn flag is
 * true. Methods given no tag use "[MjBase]" and the rest pass their tag through, while d(Object)
 * expands arrays element by element.
 */
package com.elteno.base.utils;

import android.util.Log;

import java.lang.reflect.Array;

public class Logger {
    private static final String TAG = "[MjBase]";
    /**
     * Public and mutable, so any caller can switch all output off at runtime; it starts as true.
     */
    public static boolean DebugOn = true;

    /**
     * Logs at error level; the "" + prefix turns a null msg into the text "null".
     */
    public static void print_red(String tag, String msg) {
        if (DebugOn)
            Log.e(tag, "" + msg);
    }
    public static void print_red(String msg) {
        print_red(TAG,msg);
    }
    public static void e(String msg) {
        if(DebugOn)
            Log.e(TAG, "" + msg);
    }
    public static void e(String tag,String msg) {
        if(DebugOn)
            Log.e(tag, "" + msg);
    }
    public static void d(String tag,String msg) {
        if(DebugOn)
            Log.d(tag, "" + msg);
    }

    /**
     * Arrays are read through reflection so primitive arrays work too, for example new int[]{1, 2}
     * logs as "int[] [ 1, 2 ]"; nested arrays print only their default toString.
     */
    public static void d(Object value) {
        String str;
        if(!DebugOn) return;
        if (value == null) {
            str = "null";
        } else {
            Class<?> valClass = value.getClass();
            if (valClass.isArray()) {
                StringBuilder sb = new StringBuilder(valClass.getSimpleName())
                        .append(" [ ");
                int length = Array.getLength(value);
                for (int i = 0; i < length; i++) {
                    if (i != 0)
                        sb.append(", ");
                    sb.append(Array.get(value, i));
                }
                str = sb.append(" ]").toString();
            } else {
                str = "" + value;
            }
        }
        Log.d(TAG, str);
    }
}
