// Replacement for NotchFit (com.wcl.notchfit, a notch/cutout helper library not served by any
// registry), written from its callers in this project: only the members they call.
package com.wcl.notchfit;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import com.wcl.notchfit.args.NotchProperty;
import com.wcl.notchfit.args.NotchScreenType;
import com.wcl.notchfit.core.OnNotchCallBack;

public class NotchFit {

    /**
     * Reads the activity's display cutout once its window is laid out and reports it to the
     * callback. With NotchScreenType.CUSTOM the caller fits its own layout; nothing is changed here.
     * Before API 28 there is no cutout API, so no notch is reported.
     */
    public static void fit(final Activity activity, NotchScreenType screenType, final OnNotchCallBack callBack) {
        final View decorView = activity.getWindow().getDecorView();
        decorView.post(new Runnable() {
            @Override
            public void run() {
                NotchProperty property = new NotchProperty();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    WindowInsets insets = decorView.getRootWindowInsets();
                    DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
                    if (cutout != null) {
                        property.setNotchEnable(true);
                        property.setNotchHeight(cutout.getSafeInsetTop());
                    }
                }
                if (callBack != null) {
                    callBack.onNotchReady(property);
                }
            }
        });
    }
}
