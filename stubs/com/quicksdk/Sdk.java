// Stand-in for QuickSDK's entry point (com.quicksdk, a sign-in aggregator not served by any
// registry), written from its callers in this project. No channel SDK is behind it: it keeps the
// game activity it is attached to and whether it was initialised with a product code and key.
package com.quicksdk;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.quicksdk.utility.AppConfig;

public class Sdk {
    private static final String TAG = "QuickSdk";
    private static Sdk instance;

    private Activity activity;
    private boolean initialized;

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

    /** Initialised only with both a product code and a product key. */
    public void init(Activity activity, String productCode, String productKey) {
        this.activity = activity;
        initialized = !TextUtils.isEmpty(productCode) && !TextUtils.isEmpty(productKey);
        if (!initialized) {
            Log.e(TAG, "init: product code or product key missing");
        }
    }

    public void onResume(Activity activity) {
        this.activity = activity;
    }

    public void onDestroy(Activity activity) {
        if (this.activity == activity) {
            this.activity = null;
        }
    }

    /** Leaves the game: the SDK detaches and the activity finishes. */
    public void exit(Activity activity) {
        initialized = false;
        this.activity = null;
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}
