package com.elteno.base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The component's saved settings, kept in the app's SharedPreferences.
 */
public class MyPreferences {
    private static final String PREFERENCES_NAME = "mstory_preferences";
    private static final String KEY_AGREE_PRIVACY_AGREEMENT = "agree_privacy_agreement";

    private static MyPreferences instance;

    private final SharedPreferences preferences;

    private MyPreferences(Context context) {
        // The application context is kept, so the singleton never holds on to an activity.
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized MyPreferences getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context is used; later ones are ignored.
            instance = new MyPreferences(context);
        }
        return instance;
    }

    /**
     * Whether the user has agreed to the privacy agreement; false until it is stored.
     */
    public boolean hasAgreePrivacyAgreement() {
        return preferences.getBoolean(KEY_AGREE_PRIVACY_AGREEMENT, false);
    }
}
