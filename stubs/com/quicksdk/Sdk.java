// Stand-in for QuickSDK's entry point (com.quicksdk, a sign-in aggregator not served by any
// registry), written from its callers in this project. No channel SDK is behind it: it keeps the
// game activity it is attached to, with the app's QuickSDK settings loaded.
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.utility.AppConfig;

public class Sdk {
    private static Sdk instance;

    private Activity activity;

    public static synchronized Sdk getInstance() {
        if (instance == null) {
            instance = new Sdk();
        }
        return instance;
    }

    /** Attaches to the game activity and loads the app's QuickSDK settings. */
    public void onCreate(Activity activity) {
        this.activity = activity;
        AppConfig.getInstance().load(activity);
    }

    /** Leaves the game: the SDK detaches and the activity finishes. */
    public void exit(Activity activity) {
        this.activity = null;
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}
