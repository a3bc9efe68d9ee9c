package com.dorteren.android.constants;

import java.util.Arrays;
import java.util.Collection;

/**
 * SDK-wide values: the client's IP and MAC address sent with every request, the dialog timers,
 * the Facebook read permissions and the count of payment screens opened.
 */
public class Constants {
    /**
     * Both stay empty until setCLIENT_IP / setMAC_ADDRESS run.
     */
    public static String CLIENT_IP = "";
    public static String MAC_ADDRESS = "";

    /** Milliseconds before an auto-closing dialog closes. */
    public static final long TIMER_CLOSE_DIALOG = 3000;
    /**
     * The longer auto-close timer: 5 seconds against 3.
     */
    public static final long LONG_TIMER_CLOSE_DIALOG = 5000;

    /**
     * Arrays.asList gives a fixed-size list. Items can be read or set, but add and remove throw.
     */
    public static final Collection<String> PERMISSION_FACEBOOK = Arrays.asList("public_profile", "email");

    public static int numberRequestTracker = 0;

    public static void setCLIENT_IP(String clientIp) {
        CLIENT_IP = clientIp;
    }

    public static void setMAC_ADDRESS(String macAddress) {
        MAC_ADDRESS = macAddress;
    }
}
