/*
 * WebView subclass in which every constructor passes the incoming Context through getFixedContext
 * before reaching WebView. Only on API 21 and 22 is it replaced, by a context built from an empty
 * Configuration; other versions keep the original.
 */
package com.dorteren.android.customviews;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

public class LollipopFixedWebView extends WebView {

    public LollipopFixedWebView(Context context) {
        super(getFixedContext(context));
    }

    public LollipopFixedWebView(Context context, AttributeSet attrs) {
        super(getFixedContext(context), attrs);
    }

    public LollipopFixedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(getFixedContext(context), attrs, defStyleAttr);
    }

    /**
     * WebView gained this four-argument constructor in API 21.
     */
    public LollipopFixedWebView(Context context, AttributeSet attrs, int defStyleAttr,
                                int defStyleRes) {
        super(getFixedContext(context), attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The check is LOLLIPOP inclusive up to M exclusive, so SDK_INT 21 or 22;
     * createConfigurationContext derives a new context from the caller's, with the blank
     * Configuration applying no overrides.
     */
    private static Context getFixedContext(Context context) {
        // noinspection AndroidLintSdkInt
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                ? context.createConfigurationContext(new Configuration()) : context;
    }
}
