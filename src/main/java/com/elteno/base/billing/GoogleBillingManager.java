package com.elteno.base.billing;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Google Play billing for the game: connects the billing client on construction and reports setup,
 * purchases and consumption to a BillingUpdatesListener with the client's int response codes
 * (0 = OK, 1 = user cancelled). A request made while the client is not connected connects it
 * first; when that fails, the request answers with the setup's response code.
 */
public class GoogleBillingManager implements PurchasesUpdatedListener {

    /**
     * Setup can be reported more than once: every connection attempt, including one a request
     * starts, calls onBillingClientSetupFinished.
     */
    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished(int responseCode);

        void onConsumeFinished(String token, int result);

        /**
         * The list is the listener's own and may be changed by it.
         */
        void onPurchasesUpdated(List<Purchase> purchases, int resultCode);
    }

    /** A request that needs a connected client, and what it answers when the client can't connect. */
    private interface ServiceRequest {
        void run();

        void fail(int responseCode);
    }

    private final Activity activity;
    private final String base64PublicKey;
    private final String tag;
    private final BillingUpdatesListener listener;
    private final boolean debugLog;

    private final BillingClient billingClient;
    /**
     * Written from billing callbacks and read by callers; volatile makes each write seen by any
     * thread.
     */
    private volatile boolean isServiceConnected;
    private volatile int billingClientResponseCode = BillingResponseCode.SERVICE_DISCONNECTED;

    /**
     * @param base64PublicKey the app's Play licence key; purchases are checked against it, and with
     *                        an empty or null key every purchase is refused
     * @param debugLog        also log each purchase that is reported
     */
    public GoogleBillingManager(Activity activity, String base64PublicKey, String logTag,
                                BillingUpdatesListener listener, boolean debugLog) {
        this.activity = activity;
        this.base64PublicKey = base64PublicKey;
        this.tag = logTag == null ? "GoogleBillingManager" : logTag;
        this.listener = listener;
        this.debugLog = debugLog;
        // The library won't build a client without enablePendingPurchases(); pending purchases are
        // then held back in reportPurchases.
        billingClient = BillingClient.newBuilder(activity)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        // Once connected, the purchases already owned are reported, which tells the listener that
        // billing is ready.
        startServiceConnection(new ServiceRequest() {
            @Override
            public void run() {
                queryPurchases();
            }

            // Nothing to do on failure, since the listener already had the code from
            // onBillingClientSetupFinished.
            @Override
            public void fail(int responseCode) {
            }
        });
    }

    /**
     * The response code of the last connection attempt: 0 once the client is connected, -1 before
     * the first attempt has finished or after the service disconnected.
     */
    public int getBillingClientResponseCode() {
        return billingClientResponseCode;
    }

    private void startServiceConnection(final ServiceRequest request) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                Log.d(tag, "Billing setup finished, responseCode=" + responseCode);
                // The code and flag are set before the listener is told, so it reads the new state
                // from getBillingClientResponseCode.
                billingClientResponseCode = responseCode;
                isServiceConnected = responseCode == BillingResponseCode.OK;
                listener.onBillingClientSetupFinished(responseCode);
                // The waiting request runs or fails only after the listener has heard the setup
                // result.
                if (isServiceConnected) {
                    request.run();
                } else {
                    request.fail(responseCode);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d(tag, "Billing service disconnected");
                // Nothing reconnects here and the listener is not told; the next request through
                // executeServiceRequest starts a new connection.
                isServiceConnected = false;
                billingClientResponseCode = BillingResponseCode.SERVICE_DISCONNECTED;
            }
        });
    }

    private void executeServiceRequest(ServiceRequest request) {
        if (isServiceConnected) {
            request.run();
        } else {
            // Each request made while disconnected starts its own connection attempt.
            startServiceConnection(request);
        }
    }

    public void querySkuDetailsAsync(final String itemType, final List<String> skuList,
                                     final SkuDetailsResponseListener skuDetailsResponseListener) {
        executeServiceRequest(new ServiceRequest() {
            @Override
            public void run() {
                SkuDetailsParams params = SkuDetailsParams.newBuilder()
                        .setSkusList(skuList)
                        .setType(itemType)
                        .build();
                billingClient.querySkuDetailsAsync(params, skuDetailsResponseListener);
            }

            @Override
            public void fail(int responseCode) {
                // The listener gets the setup's code with a null list.
                skuDetailsResponseListener.onSkuDetailsResponse(result(responseCode), null);
            }
        });
    }

    /**
     * Reports the in-app and subscription purchases the user owns. A failed in-app query is
     * reported with its code; a failed subscription query leaves the subscriptions out.
     */
    public void queryPurchases() {
        executeServiceRequest(new ServiceRequest() {
            @Override
            public void run() {
                billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult inAppResult, final List<Purchase> inAppPurchases) {
                        final int responseCode = inAppResult.getResponseCode();
                        if (responseCode != BillingResponseCode.OK) {
                            Log.w(tag, "queryPurchases(inapp) failed, responseCode=" + responseCode);
                            // The in-app list is still passed on; reportPurchases takes null as
                            // empty.
                            reportPurchases(inAppPurchases, responseCode);
                            return;
                        }
                        billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, new PurchasesResponseListener() {
                            @Override
                            public void onQueryPurchasesResponse(BillingResult subsResult, List<Purchase> subsPurchases) {
                                List<Purchase> purchases = new ArrayList<>(inAppPurchases);
                                if (subsResult.getResponseCode() == BillingResponseCode.OK) {
                                    purchases.addAll(subsPurchases);
                                } else {
                                    Log.w(tag, "queryPurchases(subs) failed, responseCode=" + subsResult.getResponseCode());
                                }
                                // Reported with the in-app code, so a failed subscription query
                                // still gives OK.
                                reportPurchases(purchases, responseCode);
                            }
                        });
                    }
                });
            }

            @Override
            public void fail(int responseCode) {
                // Already told to the listener as the setup result.
            }
        });
    }

    /**
     * Starts the Play purchase screen for the sku, on behalf of the account uid. The result comes
     * back through onPurchasesUpdated; a purchase that can't start is reported there with its code.
     */
    public void initiatePurchaseFlow(final String sku, final String skuType, final String uid) {
        executeServiceRequest(new ServiceRequest() {
            @Override
            public void run() {
                SkuDetailsParams params = SkuDetailsParams.newBuilder()
                        .setSkusList(Collections.singletonList(sku))
                        .setType(skuType)
                        .build();
                // launchBillingFlow needs SkuDetails, not a sku string, so the sku is looked up
                // first.
                billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        int responseCode = billingResult.getResponseCode();
                        if (responseCode != BillingResponseCode.OK) {
                            // fail is the enclosing ServiceRequest's, so each error reaches the
                            // listener as an empty purchase list.
                            fail(responseCode);
                            return;
                        }
                        if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                            Log.w(tag, "initiatePurchaseFlow: unknown sku " + sku);
                            // OK with no details means Play doesn't know the sku, which is
                            // reported as ITEM_UNAVAILABLE.
                            fail(BillingResponseCode.ITEM_UNAVAILABLE);
                            return;
                        }
                        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                .setSkuDetails(skuDetailsList.get(0))
                                .setObfuscatedAccountId(uid)
                                .build();
                        int launchCode = billingClient.launchBillingFlow(activity, flowParams).getResponseCode();
                        // On OK nothing is reported here; the outcome comes through
                        // onPurchasesUpdated.
                        if (launchCode != BillingResponseCode.OK) {
                            fail(launchCode);
                        }
                    }
                });
            }

            @Override
            public void fail(int responseCode) {
                Log.w(tag, "initiatePurchaseFlow failed, responseCode=" + responseCode);
                // A fresh list each time, since the listener may change it.
                listener.onPurchasesUpdated(new ArrayList<Purchase>(), responseCode);
            }
        });
    }

    public void consumeAsync(final String purchaseToken) {
        executeServiceRequest(new ServiceRequest() {
            @Override
            public void run() {
                ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
                billingClient.consumeAsync(params, new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String token) {
                        listener.onConsumeFinished(token, billingResult.getResponseCode());
                    }
                });
            }

            @Override
            public void fail(int responseCode) {
                // Reports the token it was given, since no consume was tried.
                listener.onConsumeFinished(purchaseToken, responseCode);
            }
        });
    }

    /**
     * The Play purchase screen's result.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // purchases may be null, as on a cancel; the listener still gets an empty list and code 1.
        reportPurchases(purchases, billingResult.getResponseCode());
    }

    /**
     * Passes on only purchases that are paid for (not pending) and carry a valid signature.
     */
    private void reportPurchases(List<Purchase> purchases, int responseCode) {
        List<Purchase> paid = new ArrayList<>();
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                // Pending purchases are left out until a later report shows them PURCHASED.
                if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                    Log.i(tag, "Skipping purchase that is not paid yet: " + purchase.getOrderId());
                } else if (!verifyPurchase(purchase.getOriginalJson(), purchase.getSignature())) {
                    Log.w(tag, "Skipping purchase with an invalid signature: " + purchase.getOrderId());
                } else {
                    if (debugLog) {
                        Log.d(tag, "Purchase: " + purchase);
                    }
                    paid.add(purchase);
                }
            }
        }
        // Always called, even when every purchase was skipped, so an OK code can come with an
        // empty list.
        listener.onPurchasesUpdated(paid, responseCode);
    }

    /**
     * SHA1withRSA signature of the purchase data under the app's public key. With no key set, no
     * purchase passes.
     */
    private boolean verifyPurchase(String signedData, String signature) {
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            byte[] keyBytes = Base64.decode(base64PublicKey, Base64.DEFAULT);
            // The key must be a DER SubjectPublicKeyInfo, the form of Play's licence key; it is
            // parsed again on every call.
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(publicKey);
            // The signature covers the exact bytes of the original JSON; any re-encoding or
            // reformatting makes it fail.
            verifier.update(signedData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            // Bad Base64 or a malformed key also ends here and counts as an invalid signature.
            Log.e(tag, "verifyPurchase: " + e.getMessage());
            return false;
        }
    }

    private static BillingResult result(int responseCode) {
        return BillingResult.newBuilder().setResponseCode(responseCode).build();
    }

    public void destroy() {
        Log.d(tag, "Destroying the billing manager");
        // An ended client can't connect again, so after destroy the manager is dropped rather than
        // reused.
        billingClient.endConnection();
        isServiceConnected = false;
    }
}
