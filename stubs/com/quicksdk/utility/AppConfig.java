// Stand-in for QuickSDK's app configuration (com.quicksdk, not served). The values are settings in
// the app's manifest: meta-data named "com.quicksdk." + key (e.g. com.quicksdk.product_code).
package com.quicksdk.utility;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class AppConfig {
    private static AppConfig instance;

    private Bundle values = new Bundle();

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    /** Reads the settings from the app's manifest; called by Sdk.onCreate. */
    public void load(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            values = info.metaData == null ? new Bundle() : info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            values = new Bundle();
        }
    }

    /** The setting's value, or null when the app does not set it. */
    public String getConfigValue(String key) {
        Object value = values.get("com.quicksdk." + key);
        return value == null ? null : value.toString();
    }
}
