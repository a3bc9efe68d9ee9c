/*
 * Bridges a Unity game to Android services: Google Play billing through GoogleBillingManager and
 * the inner GoogleBillingDataAdapter, plus sharing, clipboard, permission and install helpers that
 * are forwarded to MStoryBaseComponent. Billing requests from the game (loadProductList,
 * makePurchase) run on a background handler that onCreate copies from the component. When no
 * billing manager exists yet, they call setup() and park the request in the adapter, which replays
 * it when onPurchasesUpdated reports result 0. Results go back to the game through
 * UnitySendMessage calls named OnSetupComplete, OnProductInfoBack and OnTransactionComplete. init
 * and onDestroy both run disposeRunnable, which tears down all billing state so that setup() must
 * build it again.
 */
package com.elteno.base;

import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.facebook.login.LoginManager;
import com.elteno.base.billing.GoogleBillingManager;
import com.elteno.base.thirdparty.ManifestUtil;
import com.elteno.base.thirdparty.TrackingIoSupport;
import com.elteno.base.umengShare.UmengPushUtils;
import com.elteno.base.utils.AppJumpUtil;
import com.quicksdk.Sdk;
import com.quicksdk.utility.AppConfig;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The public methods form the surface the game calls. Billing state lives in the two billing
 * fields, the three flags and the inner adapter, and disposeRunnable resets all of them together.
 */
public abstract class MStoryQuickBaseActivity extends QuickUnityPlayerproxyActivity implements IMStoryConfig {

    private static final int REQUEST_CODE = 15237222;
    private static final int REQUEST_CODE_ASK_PERMISSION = 321;
    private static final int REQUEST_CODE_NATIVE_SHARE = 1563434;
    /**
     * Passed with the notification settings intent in setNotification; onActivityResult forwards
     * every result, whatever its code, to the component.
     */
    private static final int REQUEST_CODE_Notification = 1354534;

    /**
     * Created together in setup() and set to null together by disposeRunnable, so billing paths
     * test mGoogleBillingManager for null before touching either one.
     */
    GoogleBillingManager mGoogleBillingManager = null;
    GoogleBillingDataAdapter mGoogleBillingDataAdapter = null;

    String TAG = "unity.support.main";
    /**
     * Name of the Unity object that receives every UnitySendMessage callback sent from the billing
     * adapter.
     */
    String UNITY_OBJECT_NAME = "InterfaceNative";

    private boolean fitted = false;
    private int notchHeight = 0;

    /**
     * Built with this activity while the fields initialise; its onCreate creates the handler
     * thread and handler that this class then copies.
     */
    private final MStoryBaseComponent mMStoryMjComponent = new MStoryBaseComponent(this);

    protected Handler bgThreadHandler;
    protected HandlerThread handlerThread;
    protected AssetManager assetManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMStoryMjComponent.onCreate(this, savedInstanceState);
        // These copies must be taken after the component's onCreate, because runOnBGThread and
        // onDestroy use these fields and would find them null before this point.
        handlerThread = mMStoryMjComponent.handlerThread;
        bgThreadHandler = mMStoryMjComponent.bgThreadHandler;
        assetManager = getAssets();
        // Replaced on each onNewIntent so that getLaunchUrlData reports the URI of the most recent
        // intent rather than the first one.
        launchData = getIntent().getData();

        // The tracking SDK is started with an app key and a channel id, both read from the
        // manifest.
        String appKey = ManifestUtil.getTrackingIoAppKeyFromManifestFile(this);
        String channelId = ManifestUtil.getTrackingIoChannelIdFromManifestFile(this);
        TrackingIoSupport.initWithKeyAndChannelId(this, appKey, channelId);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        launchData = intent.getData();
        mMStoryMjComponent.onNewIntent(this, intent);
    }

    private String launchAction;

    private Uri launchData;

    /**
     * Gives "" instead of null when the intent carried no data URI.
     */
    public String getLaunchUrlData() {
        return launchData == null ? "" : launchData.toString();
    }

    public String getPushDeviceToken(){
        return TextUtils.isEmpty(UmengPushUtils.DeviceToken) ? "" : UmengPushUtils.DeviceToken;
    }

    /**
     * Runs disposeRunnable, which drops any existing billing manager and adapter and clears the
     * flags; setup() or a billing call must come afterwards to build them again.
     */
    public void init(boolean isDebug) {
        Log.i(TAG, "[Android init]");

        this.isDebug = isDebug;

        disposeRunnable.run();
    }

    private boolean isDebug;


    private boolean isSetupComplete = false;

    private boolean isSupported = false;

    private boolean isPurchasing = false;

    /**
     * Becomes true only in onPurchasesUpdated with result 0, and false again when disposeRunnable
     * runs.
     */
    public boolean isSetupComplete() {
        return isSetupComplete;
    }

    public boolean isSupported() {
        return isSupported;
    }

    /**
     * The adapter and manager are built once as a pair, and repeat calls do nothing until
     * disposeRunnable clears them. The adapter is handed in as the listener that receives every
     * billing callback, and getLogTag() is passed along with the key.
     */
    public void setup() {
        Log.i(TAG, "[Android setup]");

        if (mGoogleBillingDataAdapter == null) {
            mGoogleBillingDataAdapter = new GoogleBillingDataAdapter(this);
            mGoogleBillingManager = new GoogleBillingManager(this,
                    getGooglePlayPublicKey(), getLogTag(), mGoogleBillingDataAdapter, false);
        }
    }

    /**
     * One-shot retry: the Timer fires after 5 × 1000 = 5000 ms and cancels itself so that its
     * thread ends. It then hops to the UI thread and reloads, but only if the activity is not
     * destroyed. Each failed query schedules a fresh timer, so retries continue every five seconds
     * for as long as the queries fail.
     */
    private void delayReloadProductList(final String skusList) {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                Log.i(TAG, "reloading ProductList");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isDestroyed())
                            loadProductList(skusList);
                    }
                });
            }
        }, 5 * 1000);
    }

    /**
     * Takes comma-separated SKU ids, such as "a,b". On the background thread, when the client is
     * OK, it queries INAPP details, then on success queries SUBS details for the same list, then
     * calls CheckProductListCallback. A failure at either step schedules a reload after 5 s.
     */
    public void loadProductList(final String skusList) {
        Log.i(TAG, "[Android loadProductList]");
        Log.i(TAG, skusList);

        runOnBGThread(new Runnable() {
            @Override
            public void run() {
                // Splits on "," with no trimming, so a space stays part of an id. An empty string
                // gives one empty id, and skusArray.length is 1.
                String[] skusArray = skusList.split(",");

                Log.i(TAG, "sku length:" + skusArray.length);
                if (mGoogleBillingManager != null) {
                    if (mGoogleBillingManager.getBillingClientResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // Arrays.asList returns a fixed-size view backed by skusArray. It is kept
                        // as the adapter's skuList, and the SUBS query below reads it from there.
                        List<String> skuArrayList = Arrays.asList(skusArray);
                        mGoogleBillingDataAdapter.SetSkuList(skuArrayList);
                        mGoogleBillingManager.querySkuDetailsAsync(BillingClient.SkuType.INAPP, skuArrayList,
                                new SkuDetailsResponseListener() {
                                    @Override
                                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                                        int responseCode = billingResult.getResponseCode();
                                        Log.i(TAG, "inapp onSkuDetailsResponse,responseCode=" + responseCode);
                                        Log.i(TAG, "inapp mGoogleBillingDataAdapter.getSkuList()=" + mGoogleBillingDataAdapter.getSkuList());
                                        if (responseCode == BillingClient.BillingResponseCode.OK) {
                                            mGoogleBillingDataAdapter.SetSkuDetailListInApp(skuDetailsList);
                                            mGoogleBillingManager.querySkuDetailsAsync(BillingClient.SkuType.SUBS, mGoogleBillingDataAdapter.getSkuList(),
                                                    new SkuDetailsResponseListener() {
                                                        @Override
                                                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                                                            int responseCode = billingResult.getResponseCode();
                                                            Log.i(TAG, "subs onSkuDetailsResponse,responseCode=" + responseCode);
                                                            Log.i(TAG, "subs mGoogleBillingDataAdapter.getSkuList()=" + mGoogleBillingDataAdapter.getSkuList());
                                                            if (responseCode == BillingClient.BillingResponseCode.OK) {
                                                                mGoogleBillingDataAdapter.SetSkuDetailListSubs(skuDetailsList);
                                                                mGoogleBillingDataAdapter.CheckProductListCallback();
                                                            } else {
                                                                delayReloadProductList(skusList);
                                                            }
                                                        }
                                                    });
                                        } else {
                                            delayReloadProductList(skusList);
                                        }
                                    }
                                });
                        // Starts right after the detail query is issued, not after it finishes.
                        // Its result reaches onPurchasesUpdated and fills purchaseList, which
                        // CheckProductListCallback needs before it sends anything.
                        mGoogleBillingManager.queryPurchases();
                    } else {
                        Log.i(TAG, "mGoogleBillingManager.getBillingClientResponseCode() != BillingClient.BillingResponse.OK .....");
                        // The client is not ready, so the SKU string is remembered. queryPurchases
                        // then triggers onPurchasesUpdated, which reloads the list once it gets
                        // result 0.
                        mGoogleBillingDataAdapter.setNeedRequestDetailAfterPurchaseGot(true, skusList);
                        mGoogleBillingManager.queryPurchases();
                    }
                } else {
                    // No manager exists, so one is created and the reload is queued; the queued
                    // request runs from onPurchasesUpdated once the new manager reports purchases.
                    setup();
                    mGoogleBillingDataAdapter.setNeedRequestDetailAfterPurchaseGot(true, skusList);
                    Log.i(TAG, "loadProductList failed, setup .....");
                }
            }
        });
    }

    /**
     * Only sku, skuType and uid reach initiatePurchaseFlow; orderid and channel are used only in
     * the log and in the queued replay. isPurchasing is set even when initiatePurchaseFlow throws.
     * Without a manager, all five arguments are queued and replayed after onPurchasesUpdated with
     * result 0.
     */
    public void makePurchase(final String orderid, final String sku,
                             final String uid, final String channel, final String skuType) {
        Log.i(TAG, "[Android makePurchase]" + "orderid:" + orderid + ",sku:" + sku +
                ",uid:" + uid + ",channel:" + channel);
        runOnBGThread(new Runnable() {
            @Override
            public void run() {
                if (mGoogleBillingManager != null) {
                    try {
                        mGoogleBillingManager.initiatePurchaseFlow(sku, skuType, uid);
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage());
                    }

                    isPurchasing = true;
                } else {
                    Log.i(TAG, "makePurchase failed, setup .....");
                    setup();

                    mGoogleBillingDataAdapter.setNeedMakePurchaseAfterPurchaseGot(true, orderid, sku, uid, channel, skuType);
                }
            }
        });
    }

    /**
     * Runs on the calling thread, unlike makePurchase. The string is added to consumedTokenList so
     * that later purchase updates carrying it are dropped. onConsumeFinished looks up the retry
     * budget by its token argument, so the string given here must be the purchase token for
     * filtering and retries to match.
     */
    public void consume(final String sku) {
        Log.i(TAG, "[Android consume]");

        if (mGoogleBillingManager != null) {
            try {
                mGoogleBillingManager.consumeAsync(sku);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }

            isPurchasing = true;

            mGoogleBillingDataAdapter.AddConsumeToken(sku);
        } else {
            Log.i(TAG, "makePurchase failed, setup .....");
            setup();

            mGoogleBillingDataAdapter.setNeedConsumeAfterPurchaseGot(true, sku);
        }

        // Each call spends one unit of the budget. Starting from the default 4, the first call
        // stores 3, and onConsumeFinished retries while the stored value is above 0 (3→2→1→0).
        // That allows four consume calls before the entry is removed.
        int timeLimit = mGoogleBillingDataAdapter.getConsumeRetryLimit(sku);
        timeLimit--;
        mGoogleBillingDataAdapter.setConsumeRetryLimit(sku, timeLimit);
    }

    /**
     * Billing is released first; the thread is quit afterwards, and a Runnable posted to its
     * handler after quit() does not run.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        disposeRunnable.run();
        handlerThread.quit();
        TrackingIoSupport.exitSdk();
    }

    @Override
    protected void onResume() {

        super.onResume();
        Log.d(TAG, "onResume...");
        // Purchases are re-queried only when the client last reported OK, so the purchase state is
        // refreshed each time the activity returns to the foreground.
        if (mGoogleBillingManager != null && mGoogleBillingManager.getBillingClientResponseCode() == BillingClient.BillingResponseCode.OK) {
            Log.d(TAG, "onResume queryPurchases...");
            mGoogleBillingManager.queryPurchases();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mMStoryMjComponent.onActivityResult(requestCode, resultCode, data);
    }

    public Handler getBackgroundThreadHandler() {
        return this.bgThreadHandler;
    }

    /**
     * Depends on onCreate having copied the handler; the task runs later, in order, on the
     * component's handler thread.
     */
    private void runOnBGThread(Runnable runnable) {
        getBackgroundThreadHandler().post(runnable);
    }

    public String getImei() {
        return mMStoryMjComponent.GetImei(this);
    }

    public void shareText(String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // Wraps the ACTION_SEND text intent in a chooser titled "Share via".
        startActivity(Intent.createChooser(intent, "Share via"));
    }

    protected void requestPermission() {
        mMStoryMjComponent.requestPermission();
    }

    /**
     * Like the other wrappers down to Install, this forwards to the component, so the game can
     * reach it through the activity.
     */
    public void UmengShareText(String text, int platform) {
        mMStoryMjComponent.UmengShareText(text, platform);
    }

    public void UmengShareImage(byte[] imageData, String text, int platform) {
        mMStoryMjComponent.UmengShareImage(imageData, text, platform);
    }

    public void JumpByPlatform(int platform) {
        AppJumpUtil.JumpByPlatform(this, platform);
    }

    public boolean isNotificationEnabled() {
        return NotificationsUtils.isNotificationEnabled(this);
    }

    public void setNotification() {
        Intent notificationIntent = NotificationsUtils.getNotificationIntent(this);
        // Starts the settings screen only when NotificationsUtils supplies an intent.
        if (notificationIntent != null) {
            startActivityForResult(notificationIntent, REQUEST_CODE_Notification);
        }
    }

    public void copyTextToClipboard(String text) {
        mMStoryMjComponent.copyTextToClipboard(text);
    }

    public int getNotchHeight() {
        return mMStoryMjComponent.getNotchHeight();
    }

    public void LaunchNativeShare(String content) {
        mMStoryMjComponent.LaunchNativeShare(content);
    }

    public void LaunchSystemShareText(String text) {
        mMStoryMjComponent.LaunchSystemShareText(text);
    }

    public void LaunchSystemShareImage(String imagePath, String text, int platform) {
        mMStoryMjComponent.LaunchSystemShareImage(imagePath, text, platform);
    }

    public boolean joinQQGroup(String key) {
        return mMStoryMjComponent.joinQQGroup(key);
    }

    public String getTextFromClipboard() {
        return mMStoryMjComponent.getTextFromClipboard();
    }

    public boolean isAppInstalled(String packageName) {
        return mMStoryMjComponent.isAppInstalled(packageName);
    }

    public void Install(String path) {
        mMStoryMjComponent.install(path);
    }

    public void reauthorizeFacebookDataAccess() {
        LoginManager.getInstance().reauthorizeDataAccess(this);
    }

    /**
     * Returns null, not an empty array, when the asset cannot be opened.
     */
    public byte[] loadAssetInPackage(String fileName) {
        // try-with-resources closes the stream on both the success path and the IOException path.
        try (InputStream inputStream = assetManager.open(fileName)) {
            return IOUtils.toByteArray(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mMStoryMjComponent.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public String getProductCode() {
        // Product code and key come from the Sdk's AppConfig under the keys "product_code" and
        // "product_key".
        return AppConfig.getInstance().getConfigValue("product_code");
    }

    @Override
    public String getProductKey() {
        return AppConfig.getInstance().getConfigValue("product_key");
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then the Sdk is asked to exit.
        super.onBackPressed();
        Sdk.getInstance().exit(this);
    }

    /**
     * Resets the three flags and destroys both billing objects. Setting them to null is what makes
     * the next setup() rebuild them and makes the billing methods take their queue-and-setup
     * branches.
     */
    private Runnable disposeRunnable = new Runnable() {
        @Override
        public void run() {
            isSetupComplete = false;
            isPurchasing = false;
            isSupported = false;

            if (mGoogleBillingManager != null) {
                mGoogleBillingManager.destroy();
                mGoogleBillingManager = null;
            }

            if (mGoogleBillingDataAdapter != null) {
                mGoogleBillingDataAdapter.destroy();
                mGoogleBillingDataAdapter = null;
            }
        }
    };

    /**
     * Listener that GoogleBillingManager calls back. It holds the requested SKU ids, the INAPP and
     * SUBS detail lists, the last purchases, one queued request of each kind and the per-key
     * consume budgets. As an inner class it writes the outer flags and uses UNITY_OBJECT_NAME.
     */
    private class GoogleBillingDataAdapter implements GoogleBillingManager.BillingUpdatesListener {

        private MStoryQuickBaseActivity mainActivity;

        private List<String> skuList;
        private List<SkuDetails> skuDetailsListInApp = null;
        private List<SkuDetails> skuDetailsListSubs = null;

        private List<Purchase> purchaseList;
        /**
         * Order ids from the previous purchase update; the next update is compared against them so
         * that unchanged purchases are not sent to the game again.
         */
        private List<String> purchaseOrderIdList = new ArrayList<String>();


        /**
         * Remaining consume attempts for each key; a key that is absent means the default
         * CONSUME_RETRY_LIMIT.
         */
        private Hashtable<String, Integer> consumeRetryLimit = new Hashtable<String, Integer>();

        /**
         * Gains one entry per consume call and is never cleared while this adapter lives.
         */
        private List<String> consumedTokenList = new ArrayList<String>();

        public GoogleBillingDataAdapter(MStoryQuickBaseActivity activity) {
            mainActivity = activity;
        }

        final int CONSUME_RETRY_LIMIT = 4;

        public void setConsumeRetryLimit(String sku, int value) {
            consumeRetryLimit.put(sku, value);
        }

        public int getConsumeRetryLimit(String sku) {
            if (consumeRetryLimit.containsKey(sku)) {
                return consumeRetryLimit.get(sku);
            }

            return CONSUME_RETRY_LIMIT;
        }

        /**
         * Each pending request has a single slot, so a second request queued before replay
         * overwrites the first one's arguments.
         */
        boolean needRequestDetailAfterPurchaseGot = false;
        String skusListParam;

        public void setNeedRequestDetailAfterPurchaseGot(boolean need, String skusList) {
            needRequestDetailAfterPurchaseGot = need;
            skusListParam = skusList;
        }

        boolean needMakePurchaseAfterPurchaseGot = false;
        String makePurchase_orderId;
        String makePurchase_sku;
        String makePurchase_uid;
        String makePurchase_channel;
        String makePurchase_skuType;

        public void setNeedMakePurchaseAfterPurchaseGot(boolean need, String orderId,
                                                        String makePurchase_sku, String makePurchase_uid,
                                                        String makePurchase_channel, String makePurchase_skuType) {
            needMakePurchaseAfterPurchaseGot = need;
            this.makePurchase_orderId = orderId;
            this.makePurchase_uid = makePurchase_uid;
            this.makePurchase_sku = makePurchase_sku;
            this.makePurchase_channel = makePurchase_channel;
            this.makePurchase_skuType = makePurchase_skuType;
        }

        boolean needConsumeAfterPurchaseGot = false;
        String consume_sku;

        public void setNeedConsumeAfterPurchaseGot(boolean need, String sku) {
            needConsumeAfterPurchaseGot = need;
            consume_sku = sku;
        }

        public List<String> getSkuList() {
            return skuList;
        }

        @Override
        public void onBillingClientSetupFinished(int resultCode) {
            Log.d(TAG, "onBillingClientSetupFinished.");
            if (resultCode == BillingClient.BillingResponseCode.OK) {
                UnityPlayer.UnitySendMessage(UNITY_OBJECT_NAME, "OnSetupComplete", String.valueOf(resultCode));
            }
        }

        public void AddConsumeToken(String arg) {
            consumedTokenList.add(arg);
        }

        @Override
        public void onConsumeFinished(String token, int resultCode) {
            Log.d(TAG, "Consumption finished. result: " + resultCode);

            if (resultCode == 0) {
                Log.d(TAG, "Consumption successful. Provisioning.");
                if (consumeRetryLimit.containsKey(token)) {
                    consumeRetryLimit.remove(token);
                }
            } else {
                Log.d(TAG, "onConsumeFinished Error:" + resultCode);
                if (consumeRetryLimit.containsKey(token)) {
                    if (consumeRetryLimit.get(token) > 0) {
                        Log.d(TAG, "Retry consume, timeLimit=" + String.valueOf(consumeRetryLimit.get(token)));
                        consume(token);
                    } else {
                        consumeRetryLimit.remove(token);
                    }
                }
            }

            Log.d(TAG, "End consumption flow.");
        }

        /**
         * Returns true only when both lists exist, their sizes match and every old order id equals
         * the order id of some new purchase. For example, old [A,B] against new B,A gives true,
         * and old [A] against an empty list gives false. The check runs only from old to new.
         */
        private boolean comparePurchaseList(List<String> purchaseOrdersOld, List<Purchase> purchaseList) {

            if (purchaseOrdersOld == null || purchaseList == null) {
                return false;
            }

            Log.d(TAG, "comparePurchaseList," + "size=" + purchaseOrdersOld.size() + "," + purchaseList.size());
            if (purchaseOrdersOld.size() != purchaseList.size()) {
                return false;
            } else {
                for (int i = 0; i < purchaseOrdersOld.size(); i++) {
                    String oldUrl = purchaseOrdersOld.get(i);
                    boolean has = false;
                    for (int k = 0; k < purchaseList.size(); k++) {
                        if (oldUrl.equals(purchaseList.get(k).getOrderId())) {
                            has = true;
                        }
                    }

                    if (!has) {
                        return false;
                    }
                }
            }

            return true;
        }

        @Override
        public void onPurchasesUpdated(List<Purchase> purchases, int resultCode) {
            if (purchases != null) {
                for (int k = 0; k < purchases.size(); k++) {
                    Log.d(TAG, "onPurchasesUpdated purchaseList purchaseList." + k + "=" + purchases.get(k).getOrderId());
                }
                Log.d(TAG, "onPurchasesUpdated purchaseList.length=" + purchases.size());
            }


            // drop purchases whose token has already been sent for consumption
            if (purchases != null) {
                // k advances only when nothing is removed, so the element that shifts into slot k
                // after a removal is checked too.
                for (int k = 0; k < purchases.size(); ) {
                    if (consumedTokenList.indexOf(purchases.get(k).getPurchaseToken()) >= 0) {
                        Log.d(TAG, "onPurchasesUpdated remove consumed:" + k);
                        purchases.remove(k);
                    } else {
                        k++;
                    }
                }
            }

            boolean purchaseSame = comparePurchaseList(purchaseOrderIdList, purchases);
            if (purchaseSame) {
                Log.d(TAG, "onPurchasesUpdated comparePurchaseList is same, skip.");
            }

            // The stored list is replaced even when the purchases are unchanged or resultCode is
            // an error. A null purchases argument leaves an empty list, so purchaseList is
            // non-null after the first update.
            purchaseList = new ArrayList<Purchase>();
            purchaseOrderIdList.clear();
            if (purchases != null) {
                purchaseList.addAll(purchases);

                for (Purchase id : purchases) {
                    purchaseOrderIdList.add(id.getOrderId());
                }

            }

            if (resultCode == 0) {
                Log.i(TAG, "purchaseList got, Setup successful.");
                isSetupComplete = true;
                isSupported = true;

                if (isSetupComplete) {
                    UnityPlayer.UnitySendMessage(MStoryQuickBaseActivity.this.UNITY_OBJECT_NAME, "OnSetupComplete", String.valueOf(0));
                }

                if (needRequestDetailAfterPurchaseGot) {
                    needRequestDetailAfterPurchaseGot = false;
                    // Each queued request is replayed once and its flag is cleared first;
                    // loadProductList posts to the background thread, so it finishes later.
                    mainActivity.loadProductList(skusListParam);
                    skusListParam = null;
                }

                if (needMakePurchaseAfterPurchaseGot) {
                    needMakePurchaseAfterPurchaseGot = false;
                    mainActivity.makePurchase(makePurchase_orderId, makePurchase_sku, makePurchase_uid, makePurchase_channel, makePurchase_skuType);
                    makePurchase_orderId = null;
                    makePurchase_sku = null;
                    makePurchase_uid = null;
                    makePurchase_channel = null;
                }

                if (needConsumeAfterPurchaseGot) {
                    needConsumeAfterPurchaseGot = false;
                    // Runs on this callback's thread and spends another unit of that key's consume
                    // budget.
                    consume(consume_sku);
                }

                // The purchases are sent only when the order ids changed since the previous
                // update, so the repeated queries from onResume do not resend the same purchases.
                // An empty list following a non-empty one counts as a change but sends nothing.
                if (!purchaseSame && purchaseList != null) {
                    EnsureCallPurchaseListInGame();
                }
            } else {
                int resultCodeToGame = -1;
                // Maps the code sent to the game: 1 becomes "2", and every other non-zero code
                // becomes "-1".
                if (resultCode == 1) {
                    resultCodeToGame = 2;
                }

                Log.i(TAG, "onPurchasesUpdated resultCode=" + resultCode + ",resultCodeToGame=" + resultCodeToGame);

                try {
                    JSONObject obj = new JSONObject();
                    obj.put("ret", String.valueOf(resultCodeToGame));
                    UnityPlayer.UnitySendMessage(MStoryQuickBaseActivity.this.UNITY_OBJECT_NAME, "OnTransactionComplete", obj.toString());
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }

        /**
         * Sends one OnTransactionComplete per stored purchase, with seven fields each. "sku" is
         * the first entry of getSkus(). If a put throws JSONException, the partly filled JSON is
         * still sent.
         */
        public void EnsureCallPurchaseListInGame() {
            Log.d(TAG, "EnsureCallPurchaseListInGame");
            if (this.purchaseList != null) {
                for (Purchase p : purchaseList) {
                    Log.d(TAG, "found purchased item -> " + p.getOrderId());

                    JSONObject json = new JSONObject();
                    try {
                        json.put("purchaseTime", p.getPurchaseTime());
                        json.put("orderId", p.getOrderId());
                        json.put("originalJson", p.getOriginalJson());
                        json.put("packageName", p.getPackageName());
                        json.put("signature", p.getSignature());
                        json.put("sku", p.getSkus().get(0));
                        json.put("token", p.getPurchaseToken());
                    } catch (JSONException e) {
                        Log.e(TAG, e.getMessage(), e);
                    }
                    Log.d(TAG, "OnTransactionComplete:" + p.getOrderId());
                    UnityPlayer.UnitySendMessage(MStoryQuickBaseActivity.this.UNITY_OBJECT_NAME, "OnTransactionComplete", json.toString());
                }
            }
        }

        public void SetSkuList(List<String> skuList) {
            this.skuList = skuList;
        }

        public void SetSkuDetailListInApp(List<SkuDetails> skuDetailsList) {
            skuDetailsListInApp = skuDetailsList;
        }

        public void SetSkuDetailListSubs(List<SkuDetails> skuDetailsList) {
            skuDetailsListSubs = skuDetailsList;
        }

        public void CheckProductListCallback() {
            Log.d(TAG, "CheckProductListCallback");
            // Returns silently until the INAPP details, the SUBS details and purchaseList are all
            // set. Because it is called only after a successful SUBS query, a load that finishes
            // before any purchase update sends no product info.
            if (this.skuDetailsListInApp == null || this.skuDetailsListSubs == null || this.purchaseList == null) {
                return;
            }

            Log.d(TAG, "this.skuDetailsListInApp != null && this.skuDetailsListSubs != null && this.purchaseList != null");

            // INAPP details come first, then SUBS details, and each is turned into a five-field
            // JSON object inside one array sent to OnProductInfoBack.
            List<SkuDetails> combinedList = new ArrayList();
            combinedList.addAll(skuDetailsListInApp);
            combinedList.addAll(skuDetailsListSubs);

            Log.d(TAG, "CheckProductListCallback combindedList.size=" + combinedList.size());

            JSONArray detailsList = new JSONArray();
            for (int i = 0; i < combinedList.size(); i++) {
                SkuDetails skuDetail = combinedList.get(i);
                Log.d(TAG, "skuDetailsListInApp Detail:" + skuDetail.toString());

                JSONObject json = new JSONObject();

                try {
                    json.put("description", skuDetail.getDescription());
                    json.put("price", skuDetail.getPrice());
                    json.put("sku", skuDetail.getSku());
                    json.put("title", skuDetail.getTitle());
                    json.put("type", skuDetail.getType());
                    detailsList.put(json);
                } catch (JSONException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }

            UnityPlayer.UnitySendMessage(UNITY_OBJECT_NAME, "OnProductInfoBack", detailsList.toString());
            String result = detailsList.toString();
            Log.d(TAG, "query products return -> " + result);
        }

        /**
         * Drops the reference to the activity along with the SKU data, so the adapter cannot
         * replay requests through mainActivity once disposed.
         */
        public void destroy() {
            mainActivity = null;
            skuList = null;
            skuDetailsListInApp = null;

            skusListParam = null;
        }
    }

    public boolean IsCurrentAppRuning(String packageName) {
        return mMStoryMjComponent.IsCurrentAppRuning(packageName);
    }

    /**
     * The agreement state is held by the component; GetHandleAgreement reads it back through
     * hasAgreedAgreement.
     */
    public void SetHandleAgreement(boolean agree){
        mMStoryMjComponent.SetHandleAgreement(agree);
    }

    public boolean GetHandleAgreement(){
        return mMStoryMjComponent.hasAgreedAgreement();
    }

    public String GetMacAddr() {
        return "";
    }

    @Override
    public String getBuglyAppId() {
        return "YOUR_BUGLY_APP_ID";
    }

    public String getDiveceInfo()
    {
        return "";
    }

    @Override
    public String getGooglePlayPublicKey() {
        return "";
    }

    @Override
    public String getLogTag() {
        return "[MStory]";
    }

    @Override
    public String getMessengerPageId() {
        return "123123123";
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

}
