/*
 * Guards the SDK at start-up. notNull and sdkInitialized always throw on failure. The two manifest
 * checks go through fail instead, which throws IllegalStateException only when shouldThrow is set,
 * and otherwise logs a warning under TAG and returns.
 */
package com.dorteren.android;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * Start-up checks of the SDK: arguments, the manifest entries it needs, and initialization.
 */
public final class DorteRenValidate {
    private static final String TAG = "DorteRenValidate";

    private DorteRenValidate() {
    }

    public static void notNull(Object arg, String name) {
        if (arg == null) {
            throw new NullPointerException("Argument '" + name + "' cannot be null");
        }
    }

    /** The manifest must declare GGameActivity, the SDK's screen. */
    public static void hasAuroraActivity(Context context, boolean shouldThrow) {
        notNull(context, "context");
        boolean found = false;
        try {
            // GET_ACTIVITIES is needed for info.activities to be filled. The names there are fully
            // qualified, which is why GGAME_ACTIVITY holds the package-qualified class name.
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (info.activities != null) {
                for (ActivityInfo activity : info.activities) {
                    if (GGAME_ACTIVITY.equals(activity.name)) {
                        found = true;
                        break;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // not found: reported below
        }
        if (!found) {
            fail("GGameActivity is not declared in the AndroidManifest.xml", shouldThrow);
        }
    }

    public static void hasInternetPermissions(Context context, boolean shouldThrow) {
        notNull(context, "context");
        // INTERNET is granted at install from the manifest entry, so a denial here means the entry
        // is missing.
        if (context.checkCallingOrSelfPermission(android.Manifest.permission.INTERNET)
                == PackageManager.PERMISSION_DENIED) {
            fail("No internet permissions granted for the app, please add "
                    + "<uses-permission android:name=\"android.permission.INTERNET\" /> "
                    + "to your AndroidManifest.xml.", shouldThrow);
        }
    }

    /**
     * It throws instead of returning a flag, so a caller can make it the first line of any method
     * that needs DorteRen set up.
     */
    public static void sdkInitialized() {
        if (!DorteRen.isInitialized()) {
            throw new DorteRenNotInitializedException(
                    "The SDK has not been initialized, make sure to call DorteRen.sdkInitialize() first.");
        }
    }

    private static final String GGAME_ACTIVITY = "com.dorteren.android.GGameActivity";

    /**
     * With shouldThrow false the app keeps running, and the problem shows only in the log.
     */
    private static void fail(String message, boolean shouldThrow) {
        if (shouldThrow) {
            throw new IllegalStateException(message);
        }
        Log.w(TAG, message);
    }
}
