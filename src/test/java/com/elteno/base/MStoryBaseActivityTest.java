/*
 * Drives a game activity that inherits everything from MStoryBaseActivity under Robolectric and
 * checks what reaches Unity. Each test starts from a freshly set-up activity launched with a VIEW
 * link. Results are read back through BillingBridgeJobs.last, which scans the shared message list
 * from its newest entry. The billing test hands the activity to the shared script as both activity
 * and host.
 */
package com.elteno.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import com.elteno.base.billing.GoogleBillingManager;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A game activity built on MStoryBaseActivity, running its jobs.
 */
@RunWith(RobolectricTestRunner.class)
public class MStoryBaseActivityTest {

    /** The example game: the base activity does all the work. */
    public static class Game extends MStoryBaseActivity implements BillingBridgeJobs.Host {
        /**
         * Only these four Host methods are written here; the rest are met by the base activity's
         * own methods. useBillingManager replaces the inherited field itself, so later bridge
         * calls use the swapped manager.
         */
        @Override public GoogleBillingManager billingManager() { return mGoogleBillingManager; }
        @Override public GoogleBillingManager.BillingUpdatesListener billingListener() { return mGoogleBillingDataAdapter; }
        @Override public void useBillingManager(GoogleBillingManager manager) { mGoogleBillingManager = manager; }
        /**
         * This is the key the shared script signs paid purchases with, so those pass the signature
         * check.
         */
        @Override public String getGooglePlayPublicKey() { return BillingBridgeJobs.publicKey(); }
    }

    private ActivityController<Game> controller;
    private Game game;

    @Before
    public void setUp() {
        // The message list is static and outlives each test, so it is emptied first; otherwise
        // last() could return an earlier test's message.
        UnityPlayer.messages.clear();
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("thuongco://event?id=3"));
        // setup() takes the activity through create, start and resume with the launch intent in
        // place, which is what getLaunchUrlData later reports.
        controller = Robolectric.buildActivity(Game.class, launch).setup();
        game = controller.get();
    }

    @Test
    public void billingBridge() throws Exception {
        BillingBridgeJobs.run(game, game);
    }

    @Test
    public void requestNecessaryPermissions() {
        ShadowActivity shadow = shadowOf(game);
        String[] needed = {Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

        // first time: the system asks, and the answer for phone state reaches the game
        game.RequestNecessaryPermisson();
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(322, request.requestCode);
        assertArrayEquals(needed, request.requestedPermissions);
        game.onRequestPermissionsResult(322, needed, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("1", BillingBridgeJobs.last("OnGetPermissionsResult"));

        // asked again while still missing: the component's dialog; cancelling it reports "0"
        game.RequestNecessaryPermisson();
        // Permissions are still missing after the first round, so the second request shows a
        // dialog instead of asking the system.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling lets any work the click posted run before the result is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", BillingBridgeJobs.last("OnGetPermissionsResult"));

        // nothing missing: "1" at once
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(needed);
        // Cleared so that only a message from this third request can satisfy the check, not the
        // earlier "1".
        UnityPlayer.messages.clear();
        game.RequestNecessaryPermisson();
        assertEquals("1", BillingBridgeJobs.last("OnGetPermissionsResult"));
    }

    @Test
    public void assetsLaunchUrlAndNotificationSettings() {
        // A missing asset yields null rather than an exception.
        assertNotNull(game.loadAssetInPackage("images/android-logo-mask.png"));
        assertNull(game.loadAssetInPackage("no/such/asset.bin"));

        assertEquals("thuongco://event?id=3", game.getLaunchUrlData());
        // newIntent delivers the new link to the running activity, and the reported link follows
        // it.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("thuongco://gift?id=4")));
        assertEquals("thuongco://gift?id=4", game.getLaunchUrlData());

        ComponentName settings = new ComponentName("com.android.settings", "com.android.settings.NotificationSettings");
        IntentFilter filter = new IntentFilter(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        PackageManager pm = game.getPackageManager();
        // A settings activity with the DEFAULT category lets the implicit notification-settings
        // intent resolve in Robolectric's package manager.
        shadowOf(pm).addActivityIfNotPresent(settings);
        shadowOf(pm).addIntentFilterForActivity(settings, filter);
        game.setNotification();
        // setNotification starts the settings screen for a result; receiveResult feeds RESULT_OK
        // (-1) back, and the game is sent that code as a string.
        ShadowActivity.IntentForResult opened = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, opened.intent.getAction());
        shadowOf(game).receiveResult(opened.intent, Activity.RESULT_OK, null);
        assertEquals(String.valueOf(Activity.RESULT_OK), BillingBridgeJobs.last("OnNotificationBtnResult"));
    }
}
