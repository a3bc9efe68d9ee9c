/*
 * Reads application meta-data declared in the manifest via PackageManager.GET_META_DATA and
 * returns it as strings. Errors are swallowed and printed, with "" returned. The Rangers app id
 * lookup tries a string value first, then falls back to the integer reader.
 */
package com.elteno.base.thirdparty;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ManifestUtil {

    /**
     * 获取manifest 文件中的字符串
     */
    public static String getStringFromManifestFile(Context context, String key) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            // Bundle.getString yields null, not "", when the key is absent or holds a non-string
            // value. A missing metaData bundle raises an exception that is caught, so the method
            // returns "".
            return appInfo.metaData.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getStringFromManifestFileFromInt(Context context, String key) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            // getInt returns 0 for a missing or non-int key. For example, an absent key gives "0",
            // while a numeric manifest value 12345 gives "12345".
            return String.valueOf(appInfo.metaData.getInt(key));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getRangersAppIdFromManifestFile(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            String result = appInfo.metaData.getString("com.minmirror.rangersapplog.appid");
            // A purely numeric manifest value is stored as an Integer, so getString returns null
            // here and the integer path is needed.
            if (result == null || result.trim().equals("")) {
                try {
                    result = getStringFromManifestFileFromInt(context, "com.minmirror.rangersapplog.appid");

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // If the key is missing entirely, the string lookup gives null, the int fallback gives
            // 0, and the result is "0".
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取TrackingIo App key
     */
    public static String getTrackingIoAppKeyFromManifestFile(Context context) {
        return getStringFromManifestFile(context, "com.minmirror.trackingio.appkey");
    }

    /**
     * 获取TrackingIo ChannelId
     */
    public static String getTrackingIoChannelIdFromManifestFile(Context context) {
        return getStringFromManifestFile(context, "com.minmirror.trackingio.channelid");
    }

}
