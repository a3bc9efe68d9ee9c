// Replacement for NotchFit's activity helpers (com.wcl.notchfit, not served): the members its
// callers use.
package com.wcl.notchfit.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public class ActivityUtils {

    public static boolean isFullScreen(Activity activity) {
        int flags = activity.getWindow().getAttributes().flags;
        return (flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    /** Lets the content draw under a translucent status bar. */
    public static void setTranslucent(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /** The root view the activity set as its content, or null before it has set one. */
    public static View getContentRootView(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return content == null ? null : content.getChildAt(0);
    }
}
