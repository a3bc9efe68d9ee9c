package com.elteno.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.elteno.base.billing.GoogleBillingManager;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

/**
 * The Unity billing bridge's jobs, the same in MStoryBaseComponent and in each base activity.
 * No Play billing service runs here, so the real client ends unavailable and purchases end unpaid;
 * Play's answers for a paid purchase and for the product list are handed in by the test itself,
 * paid purchases signed with the game's Play key, which each host gives as its public key.
 */
final class BillingBridgeJobs {

    /**
     * One key pair for the whole test run. Each host hands out its public half as the Play key,
     * and purchase() signs with its private half, so a purchase only verifies against keys taken
     * from this same field.
     */
    static final KeyPair GAME_KEY = newKey();

    /**
     * The X.509-encoded public key in standard Base64, the string each host returns from
     * getGooglePlayPublicKey.
     */
    static String publicKey() {
        return Base64.getEncoder().encodeToString(GAME_KEY.getPublic().getEncoded());
    }

    /** The bridge's Unity-facing billing calls, and the billing manager it built. */
    interface Host {
        void setup();

        boolean isSetupComplete();

        void loadProductList(String skusList);

        void makePurchase(String orderId, String sku, String uid, String channel, String skuType);

        void consume(String token);

        Handler getBackgroundThreadHandler();

        GoogleBillingManager billingManager();

        GoogleBillingManager.BillingUpdatesListener billingListener();

        /**
         * Replaces the manager the bridge holds, so its later calls (loadProductList) reach the
         * manager the test supplies.
         */
        void useBillingManager(GoogleBillingManager manager);
    }

    /** Answers product queries the way a connected Play billing service would, from the test's list. */
    static class AnsweringBillingManager extends GoogleBillingManager {
        private final List<SkuDetails> inAppProducts;

        AnsweringBillingManager(Activity activity, BillingUpdatesListener listener, SkuDetails... inAppProducts) {
            super(activity, "", "[test]", listener, false);
            this.inAppProducts = Arrays.asList(inAppProducts);
        }

        /**
         * Always OK, unlike the real client here, which ends unavailable, so product queries go
         * ahead.
         */
        @Override
        public int getBillingClientResponseCode() {
            return BillingResponseCode.OK;
        }

        /**
         * Only "inapp" queries are answered; any other type, or a sku not in the list, gets OK
         * with an empty list. For example, asking for gem_100,gem_500 when only gem_100 is known
         * gives one entry. The answer is given at once on the calling thread.
         */
        @Override
        public void querySkuDetailsAsync(String itemType, List<String> skus, SkuDetailsResponseListener listener) {
            List<SkuDetails> found = new ArrayList<>();
            if ("inapp".equals(itemType)) {
                for (SkuDetails details : inAppProducts) {
                    if (skus.contains(details.getSku())) {
                        found.add(details);
                    }
                }
            }
            listener.onSkuDetailsResponse(result(BillingResponseCode.OK), found);
        }
    }

    static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    static Purchase purchase(String orderId, String sku, String token) throws Exception {
        return purchase(orderId, sku, token, GAME_KEY.getPrivate());
    }

    /**
     * The signature covers the exact bytes of this JSON string, so the same string must go into
     * the Purchase unchanged. Any other signer gives a purchase that fails the check against
     * GAME_KEY.
     */
    static Purchase purchase(String orderId, String sku, String token, PrivateKey signer) throws Exception {
        String json = new JSONObject()
                .put("orderId", orderId)
                .put("packageName", "com.gg016.thuongco")
                .put("productId", sku)
                .put("purchaseTime", 1700000000000L)
                .put("purchaseState", 0)
                .put("purchaseToken", token)
                .toString();
        // The verifying side must use the same algorithm, or every paid purchase reads as
        // unsigned.
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(signer);
        signature.update(json.getBytes("UTF-8"));
        return new Purchase(json, Base64.getEncoder().encodeToString(signature.sign()));
    }

    private static KeyPair newKey() {
        try {
            return KeyPairGenerator.getInstance("RSA").genKeyPair();
        } catch (GeneralSecurityException e) {
            // Made unchecked so that newKey can initialise a static field.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Newest first: returns the argument of the latest message for method, or null if there is
     * none. The matching message must target "InterfaceNative".
     */
    static String last(String method) {
        for (int i = UnityPlayer.messages.size() - 1; i >= 0; i--) {
            UnityPlayer.Message m = UnityPlayer.messages.get(i);
            if (m.method.equals(method)) {
                assertEquals("InterfaceNative", m.gameObject);
                return m.argument;
            }
        }
        return null;
    }

    /**
     * Background looper first, then main, so main-thread work queued by the background work also
     * runs before the assertions.
     */
    private static void idle(Host host) {
        shadowOf(host.getBackgroundThreadHandler().getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void run(Activity activity, Host host) throws Exception {
        // Messages are static and shared, so older ones would satisfy or break the null checks
        // below.
        UnityPlayer.messages.clear();

        // setup: no billing service here, so the client ends unavailable and setup is not complete
        host.setup();
        idle(host);
        assertFalse(host.isSetupComplete());
        assertNull(last("OnSetupComplete"));

        // a purchase started here ends unpaid
        host.makePurchase("order-1", "gem_100", "uid-7", "google", "inapp");
        idle(host);
        assertEquals("-1", new JSONObject(last("OnTransactionComplete")).getString("ret"));

        // the user cancelling on Play's screen reaches the game as 2
        host.billingManager().onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
        assertEquals("2", new JSONObject(last("OnTransactionComplete")).getString("ret"));

        // a purchase not signed with the game's Play key is not handed to the game
        UnityPlayer.messages.clear();
        // Signed by a fresh key, not GAME_KEY. The clear just before stops the earlier transaction
        // from meeting the null check.
        host.billingManager().onPurchasesUpdated(result(BillingResponseCode.OK), new ArrayList<>(Arrays.asList(
                purchase("order-9", "gem_100", "token-9", newKey().getPrivate()))));
        assertNull(last("OnTransactionComplete"));

        // Play's answer for a paid purchase (the test's own call): setup completes, the game gets it
        Purchase paid = purchase("order-1", "gem_100", "token-1");
        // This same Purchase is reported again after the consume step, so its token must match the
        // consumed one.
        host.billingManager().onPurchasesUpdated(result(BillingResponseCode.OK), new ArrayList<>(Arrays.asList(paid)));
        assertTrue(host.isSetupComplete());
        assertEquals("0", last("OnSetupComplete"));
        JSONObject transaction = new JSONObject(last("OnTransactionComplete"));
        assertEquals("order-1", transaction.getString("orderId"));
        assertEquals("gem_100", transaction.getString("sku"));
        assertEquals("token-1", transaction.getString("token"));

        // consume: once sent, that purchase is no longer reported to the game
        host.consume("token-1");
        idle(host);
        // Cleared after idling, so anything the consume sent is gone and the count below sees only
        // this list.
        UnityPlayer.messages.clear();
        host.billingManager().onPurchasesUpdated(result(BillingResponseCode.OK),
                new ArrayList<>(Arrays.asList(paid, purchase("order-2", "gem_500", "token-2"))));
        // token-1 was consumed, so exactly one report, for token-2.
        assertEquals(1, countOf("OnTransactionComplete"));
        assertEquals("order-2", new JSONObject(last("OnTransactionComplete")).getString("orderId"));

        // product list, with Play's product answers given by the test
        SkuDetails gems = new SkuDetails(new JSONObject()
                .put("productId", "gem_100").put("type", "inapp").put("price", "$0.99")
                .put("price_amount_micros", 990000).put("price_currency_code", "USD")
                .put("title", "100 Gems").put("description", "A pouch of gems").toString());
        // It is built with the host's own listener, so its answers still reach the game through
        // the bridge.
        host.useBillingManager(new AnsweringBillingManager(activity, host.billingListener(), gems));
        host.loadProductList("gem_100,gem_500");
        idle(host);
        JSONArray products = new JSONArray(last("OnProductInfoBack"));
        // gem_500 was asked for but is unknown, so it is left out rather than failing the list.
        assertEquals(1, products.length());
        assertEquals("gem_100", products.getJSONObject(0).getString("sku"));
        assertEquals("$0.99", products.getJSONObject(0).getString("price"));
        assertEquals("100 Gems", products.getJSONObject(0).getString("title"));
    }

    private static int countOf(String method) {
        int n = 0;
        for (UnityPlayer.Message m : UnityPlayer.messages) {
            if (m.method.equals(method)) {
                n++;
            }
        }
        return n;
    }
}
