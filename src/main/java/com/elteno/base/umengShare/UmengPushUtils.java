package com.elteno.base.umengShare;

/**
 * Holds the Umeng push device token. No push registration is made by this project, so the token
 * stays unset and the game reads "" for it.
 */
public class UmengPushUtils {
    /**
     * Public and non-final; null until something assigns it.
     */
    public static String DeviceToken;
}
