/*
 * Drives a game activity that inherits everything from MStoryQuickBaseActivity under Robolectric.
 * The shared billing script runs against it as both activity and host. A second test covers its
 * own jobs: the launch link and its replacement by a later intent, packaged assets, and the
 * notification settings round trip. Results reach Unity through the static message list, emptied
 * before each activity is built.
 */
package com.elteno.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.Settings;

import com.elteno.base.billing.GoogleBillingManager;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * A game published through QuickSDK, built on MStoryQuickBaseActivity, running its jobs.
 */
@RunWith(RobolectricTestRunner.class)
public class MStoryQuickBaseActivityTest {

    /** The example game: the base activity does all the work. */
    public static class QuickGame extends MStoryQuickBaseActivity implements BillingBridgeJobs.Host {
        /**
         * Only these four Host methods are written here; the rest are met by the base activity
         * itself. useBillingManager swaps the inherited field, so later bridge calls use the new
         * manager.
         */
        @Override public GoogleBillingManager billingManager() { return mGoogleBillingManager; }
        @Override public GoogleBillingManager.BillingUpdatesListener billingListener() { return mGoogleBillingDataAdapter; }
        @Override public void useBillingManager(GoogleBillingManager manager) { mGoogleBillingManager = manager; }
        @Override public String getGooglePlayPublicKey() { return BillingBridgeJobs.publicKey(); }
    }

    private ActivityController<QuickGame> controller;
    private QuickGame game;

    @Before
    public void setUp() {
        UnityPlayer.messages.clear();
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("thuongco://event?id=9"));
        // setup() takes the activity to resumed with this link as its starting intent.
        controller = Robolectric.buildActivity(QuickGame.class, launch).setup();
        game = controller.get();
    }

    @Test
    public void billingBridge() throws Exception {
        BillingBridgeJobs.run(game, game);
    }

    @Test
    public void ownJobs() {
        // Until another intent arrives, the reported link is the one the activity was launched
        // with.
        assertEquals("thuongco://event?id=9", game.getLaunchUrlData());
        // resumed through a link: the new link is the one reported
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("thuongco://gift?id=4")));
        assertEquals("thuongco://gift?id=4", game.getLaunchUrlData());
        assertNotNull(game.loadAssetInPackage("images/android-logo-mask.png"));
        assertNull(game.loadAssetInPackage("no/such/asset.bin"));

        ComponentName settings = new ComponentName("com.android.settings", "com.android.settings.NotificationSettings");
        IntentFilter filter = new IntentFilter(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // The settings activity and its DEFAULT-category filter let the implicit settings intent
        // resolve under Robolectric.
        shadowOf(game.getPackageManager()).addActivityIfNotPresent(settings);
        shadowOf(game.getPackageManager()).addIntentFilterForActivity(settings, filter);
        game.setNotification();
        ShadowActivity.IntentForResult opened = shadowOf(game).getNextStartedActivityForResult();
        // RESULT_CANCELED is 0, so the game is expected to receive "0" as the result it reports.
        shadowOf(game).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
        assertEquals(String.valueOf(Activity.RESULT_CANCELED), BillingBridgeJobs.last("OnNotificationBtnResult"));
    }
}
