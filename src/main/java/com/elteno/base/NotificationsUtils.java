package com.elteno.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

/**
 * Notification state of the app and the settings screen where the user turns it on or off.
 */
public class NotificationsUtils {

    public static boolean isNotificationEnabled(Context context) {
        // Reflects the app-wide switch, not single channels on API 26+.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * The app's notification settings screen (API 26+), else its app details screen. Null when no
     * activity on the device handles it.
     */
    public static Intent getNotificationIntent(Context context) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // Builds the "package:<name>" URI that selects this app's details page.
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        // Checked first so a caller's startActivity can't throw ActivityNotFoundException for this
        // intent.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return null;
        }
        return intent;
    }
}
