/*
 * Checks that MStoryBaseComponent carries the whole Unity billing bridge when hosted by a plain
 * Unity activity. The activity builds the component, hands it onCreate, and forwards every Host
 * call to it. Its own fields are reached directly for the billing manager and listener. The shared
 * script then runs against that activity exactly as it does against the base activities.
 */
package com.elteno.base;

import android.os.Bundle;
import android.os.Handler;

import com.elteno.base.billing.GoogleBillingManager;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The component's Unity billing bridge (MainActivity forwards none of it), driven by a Unity
 * activity that implements IMStoryConfig and forwards its lifecycle and billing calls to the component.
 */
@RunWith(RobolectricTestRunner.class)
public class MStoryBaseComponentTest {

    public static class GameActivity extends UnityPlayerActivity implements IMStoryConfig, BillingBridgeJobs.Host {
        /**
         * Built at field initialisation with the activity, before onCreate, so it exists by the
         * time any forwarded call arrives.
         */
        final MStoryBaseComponent component = new MStoryBaseComponent(this);

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Runs after super.onCreate, so the component starts on an activity that has already
            // been created.
            component.onCreate(this, savedInstanceState);
        }

        // the billing bridge, as the game calls it
        @Override public void setup() { component.setup(); }
        @Override public boolean isSetupComplete() { return component.isSetupComplete(); }
        @Override public void loadProductList(String skus) { component.loadProductList(skus); }
        @Override public void makePurchase(String orderId, String sku, String uid, String channel, String skuType) {
            component.makePurchase(orderId, sku, uid, channel, skuType);
        }
        @Override public void consume(String token) { component.consume(token); }
        @Override public Handler getBackgroundThreadHandler() { return component.getBackgroundThreadHandler(); }
        @Override public GoogleBillingManager billingManager() { return component.mGoogleBillingManager; }
        @Override public GoogleBillingManager.BillingUpdatesListener billingListener() { return component.mGoogleBillingDataAdapter; }
        /**
         * Writes the component's own field, so the component's later loadProductList goes through
         * the answering manager.
         */
        @Override public void useBillingManager(GoogleBillingManager manager) { component.mGoogleBillingManager = manager; }

        /**
         * Only the public key gets a real value, the one the purchase signature check uses; the
         * other config values are null.
         */
        @Override public String getBuglyAppId() { return null; }
        @Override public String getMessengerPageId() { return null; }
        @Override public String getGooglePlayPublicKey() { return BillingBridgeJobs.publicKey(); }
        @Override public String getLogTag() { return null; }
    }

    private ActivityController<GameActivity> controller;
    private GameActivity activity;

    @Before
    public void setUp() throws Exception {
        UnityPlayer.messages.clear();
        // No launch intent is given here, since this test checks only billing.
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
    }

    @Test
    public void billingBridge() throws Exception {
        BillingBridgeJobs.run(activity, activity);
    }
}
