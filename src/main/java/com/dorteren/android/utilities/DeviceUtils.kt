package com.dorteren.android.utilities

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import java.net.Inet4Address
import java.net.NetworkInterface
import java.util.Locale
import java.util.UUID

/**
 * The device's id (sent as DeviceID, and the quick-play account's key), its IP and MAC address.
 */
object DeviceUtils {
    private const val PREFS = "dorteren_device"
    private const val KEY_DEVICE_ID = "device_id"

    /**
     * ANDROID_ID; on a device without one, a random id made once and kept in the app's
     * preferences.
     */
    @SuppressLint("HardwareIds")
    fun getDeviceID(context: Context): String {
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        // A null or empty ANDROID_ID falls through to the stored id.
        if (!androidId.isNullOrEmpty()) return androidId
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        var id = prefs.getString(KEY_DEVICE_ID, null)
        if (id == null) {
            id = UUID.randomUUID().toString()
            // apply() updates the in-memory preferences at once and writes to disk later, so the
            // next call reads the same id.
            prefs.edit().putString(KEY_DEVICE_ID, id).apply()
        }
        return id
    }

    /** The first address of a non-loopback interface ("" when there is none). */
    fun getIPAddress(useIPv4: Boolean): String {
        try {
            // getNetworkInterfaces() can return null, which counts as no interfaces.
            for (intf in NetworkInterface.getNetworkInterfaces()?.toList() ?: emptyList()) {
                for (addr in intf.inetAddresses.toList()) {
                    if (addr.isLoopbackAddress) continue
                    val host = addr.hostAddress ?: continue
                    val isIPv4 = addr is Inet4Address
                    if (useIPv4 && isIPv4) return host
                    if (!useIPv4 && !isIPv4) {
                        // An IPv6 address may end in a scope: "fe80::1%wlan0" gives "FE80::1".
                        val zone = host.indexOf('%')
                        return (if (zone < 0) host else host.substring(0, zone)).uppercase(Locale.ROOT)
                    }
                }
            }
        } catch (ignored: Exception) {
        }
        // Also returned when listing the interfaces throws.
        return ""
    }

    /** The wlan0 hardware address, or Android's answer when it cannot be read. */
    fun getMacAddr(): String {
        try {
            for (intf in NetworkInterface.getNetworkInterfaces()?.toList() ?: emptyList()) {
                if (!intf.name.equals("wlan0", ignoreCase = true)) continue
                // A wlan0 with no hardware address gives "", not the fallback below.
                val mac = intf.hardwareAddress ?: return ""
                return mac.joinToString(":") { String.format("%02X", it) }
            }
        } catch (ignored: Exception) {
        }
        return "02:00:00:00:00:00"
    }
}
