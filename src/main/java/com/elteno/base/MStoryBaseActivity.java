/*
 * Hosts the Unity player and bridges its calls to Google Play Billing and to an
 * `MStoryBaseComponent` that handles sharing, clipboard, permissions, notifications and device
 * queries. `onCreate` takes the background `Handler` from the component, and `loadProductList` and
 * `makePurchase` post their work to it. `setup` creates the billing manager and its listener
 * adapter on first use, and `disposeRunnable` (run from `init` and `onDestroy`) tears them down.
 * The inner adapter receives billing callbacks and caches SKU details and purchases. It replays
 * requests that were deferred while billing was not ready, and reports results to the Unity object
 * `InterfaceNative` through `UnitySendMessage`.
 */
package com.elteno.base;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.facebook.login.LoginManager;
import com.elteno.base.billing.GoogleBillingManager;
import com.elteno.base.thirdparty.ManifestUtil;
import com.elteno.base.thirdparty.TrackingIoSupport;
import com.elteno.base.utils.AppJumpUtil;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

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

public abstract class MStoryBaseActivity extends UnityPlayerActivity implements IMStoryConfig {
    private boolean isDebug;
    String TAG = "unity.support.main";

    /**
     * Data URI of the launching intent, replaced on every `onNewIntent`; null when that intent
     * carried no data.
     */
    private Uri launchData;


    /**
     * Returns an empty string instead of null when the current intent had no data URI.
     */
    public String getLaunchUrlData() {
        String ret = "";
        if (this.launchData != null) {
            ret = this.launchData.toString();
        }
        return ret;
    }
    private MStoryBaseComponent mMStoryMjComponent;
    /**
     * The component is built in the constructor, so it already exists when `onCreate` forwards to
     * it.
     */
    public  MStoryBaseActivity(){
        mMStoryMjComponent =new MStoryBaseComponent(this);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The component's `onCreate` must run first, because the thread and handler fields below
        // are copied from it afterwards; `runOnBGThread` depends on `bgThreadHandler` being set
        // here.
        mMStoryMjComponent.onCreate(this,savedInstanceState);
        handlerThread = mMStoryMjComponent.handlerThread;
        bgThreadHandler = mMStoryMjComponent.bgThreadHandler;
        assetManager = getAssets();
        launchData = getIntent().getData();
        // The tracking SDK gets an app key and channel id read from the manifest; `onDestroy`
        // calls its matching `exitSdk`.
        TrackingIoSupport.initWithKeyAndChannelId(this,ManifestUtil.getTrackingIoAppKeyFromManifestFile(this),ManifestUtil.getTrackingIoChannelIdFromManifestFile(this));
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Overwritten so `getLaunchUrlData` reflects the newest deep link, not the one that first
        // started the activity.
        launchData = intent.getData();
        mMStoryMjComponent.onNewIntent(this,intent);

    }

    public String getPushDeviceToken(){
        return  mMStoryMjComponent.getPushDeviceToken();
    }

    /**
     * Thread and handler owned by the component; `onDestroy` quits this thread.
     */
    protected HandlerThread handlerThread;
    protected Handler bgThreadHandler;
    /**
     * Used by `loadAssetInPackage`; null until `onCreate` runs.
     */
    protected AssetManager assetManager;
    // Billing
    private boolean isSetupComplete = false;
    private boolean isSupported = false;
    /**
     * Set by `makePurchase` and `consume`, cleared by `disposeRunnable`.
     */
    private boolean isPurchasing = false;
    GoogleBillingManager mGoogleBillingManager = null;
    GoogleBillingDataAdapter mGoogleBillingDataAdapter = null;
    /**
     * Name of the Unity GameObject that receives every billing message sent from this class.
     */
    String UNITY_OBJECT_NAME = "InterfaceNative";
    /**
     * Runs the disposal first, so calling `init` drops any existing billing manager and adapter;
     * billing only comes back through a later `setup`.
     */
    public void init(boolean isDebug) {
        Log.i(TAG, "[Android init]");
        this.isDebug = isDebug;
        disposeRunnable.run();
    }

    public boolean isSetupComplete() {
        return isSetupComplete;
    }

    public boolean isSupported() {
        return isSupported;
    }

    /**
     * Does nothing while an adapter exists. The adapter is built before the manager because the
     * manager receives it as its update listener, along with the Play public key and log tag from
     * the config methods.
     */
    public void setup() {
        Log.i(TAG, "[Android setup]");
        if(mGoogleBillingDataAdapter == null) {
            mGoogleBillingDataAdapter = new GoogleBillingDataAdapter(this);
            this.mGoogleBillingManager = new GoogleBillingManager(this, this.getGooglePlayPublicKey(), getLogTag(), this.mGoogleBillingDataAdapter, false);
        }
    }
    /**
     * Billing listener that caches query results, tracks consumed tokens and retry counts, and
     * holds requests deferred until a successful purchase update.
     */
    private class GoogleBillingDataAdapter implements GoogleBillingManager.BillingUpdatesListener {

        private List<String> skuList;

        private List<SkuDetails> skuDetailsListInApp = null;
        private List<SkuDetails> skuDetailsListSubs = null;
        private List<Purchase> purchaseList;

        private MStoryBaseActivity mainActivity;
        /**
         * Order ids of the last purchase list received, compared with the next update to avoid
         * resending an unchanged list to the game.
         */
        private List<String> purchaseOrderIdList = new ArrayList<String>();

        /**
         * Remaining consume attempts per purchase token; `consume` decrements it on every call.
         */
        private Hashtable<String, Integer> consumeRetryLimit = new Hashtable<String, Integer>();

        /**
         * Tokens passed to `consume`; purchases carrying any of them are stripped from later
         * updates so the game does not see them again.
         */
        private List<String> consumedTokenList = new ArrayList<String>();

        public GoogleBillingDataAdapter(MStoryBaseActivity activity) {
            this.mainActivity = activity;
        }

        public void setConsumeRetryLimit(String id, int limit) {
            consumeRetryLimit.put(id, limit);
        }

        /**
         * Tokens without an entry start at `CONSUME_RETRY_LIMIT` (4).
         */
        public int getConsumeRetryLimit(String id) {
            if (consumeRetryLimit.containsKey(id)) {
                return consumeRetryLimit.get(id);
            }
            return CONSUME_RETRY_LIMIT;
        }

        /**
         * Arguments of deferred requests, stored by the `set…AfterPurchaseGot` methods and
         * replayed from `onPurchasesUpdated`.
         */
        String consume_sku;
        String makePurchase_orderId;
        String makePurchase_sku;
        String makePurchase_uid;
        String makePurchase_channel;
        String makePurchase_skuType;
        String skusListParam;

        /**
         * Marks a `loadProductList` call to rerun with `skusList` once a purchase update with
         * result 0 arrives.
         */
        public void setNeedRequestDetailAfterPurchaseGot(boolean v, String skusList) {
            needRequestDetailAfterPurchaseGot = v;
            skusListParam = skusList;
        }

        /**
         * Stores a `makePurchase` call to rerun with these arguments after the next successful
         * purchase update.
         */
        public void setNeedMakePurchaseAfterPurchaseGot(boolean v, String orderId, String sku, String uid, String channel, String skuType) {
            needMakePurchaseAfterPurchaseGot = v;
            makePurchase_orderId = orderId;
            makePurchase_uid = uid;
            makePurchase_sku = sku;
            makePurchase_channel = channel;
            makePurchase_skuType = skuType;
        }

        /**
         * The stored value is later handed to `consume`, which treats it as a purchase token.
         */
        public void setNeedConsumeAfterPurchaseGot(boolean v, String sku) {
            needConsumeAfterPurchaseGot = v;
            consume_sku = sku;
        }

        /**
         * Default retry budget. With it, a token that keeps failing is consumed four times in
         * total (limit 4→3 on the first call, then retries at 3, 2 and 1), and the entry is
         * removed when a failure sees 0.
         */
        final int CONSUME_RETRY_LIMIT = 4;
        boolean needRequestDetailAfterPurchaseGot = false;
        boolean needMakePurchaseAfterPurchaseGot = false;
        boolean needConsumeAfterPurchaseGot = false;

        public List<String> getSkuList() {
            return skuList;
        }



        @Override
        public void onBillingClientSetupFinished(int responseCode) {
            Log.d(TAG, "onBillingClientSetupFinished.");
            final int resultCode = responseCode;
            if(responseCode == BillingClient.BillingResponseCode.OK){
                UnityPlayer.UnitySendMessage(UNITY_OBJECT_NAME, "OnSetupComplete", String.valueOf(resultCode));
            }
        }
        public void AddConsumeToken(String purchaseToken) {
            consumedTokenList.add(purchaseToken);
        }
        @Override
        public void onConsumeFinished(String token, int result) {
            Log.d(TAG, "Consumption finished. result: " + result);

            if (result == 0) {
                Log.d(TAG, "Consumption successful. Provisioning.");
                consumeRetryLimit.remove(token);
            }
            else
            {
                Log.d(TAG, "onConsumeFinished Error:" + result);
                if ( consumeRetryLimit.containsKey(token))
                {
                    if (consumeRetryLimit.get(token) > 0)
                    {
                        Log.d(TAG, "Retry consume, timeLimit=" + String.valueOf(consumeRetryLimit.get(token)));
                        // Resolves to the activity's `consume`, which decrements the retry count
                        // and re-records the token.
                        consume(token);
                    }else
                    {
                        consumeRetryLimit.remove(token);
                    }
                }
            }
            Log.d(TAG, "End consumption flow.");
        }

        // True when both lists hold the same order ids
        private boolean comparePurchaseList(List<String> origin, List<Purchase> newList)
        {
            // Order is ignored. After the null and size checks, each id in `origin` only has to
            // appear somewhere in `newList`.
            if (origin == null || newList == null)
                return false;
            Log.d(TAG, "comparePurchaseList, size=" + origin.size() + "," + newList.size());
            if(origin.size() != newList.size())
                return false;
            for(int i = 0; i < origin.size(); ++i)
            {
                String str1 = origin.get(i);
                boolean exittedInSecond = false;
                for(int j = 0; j < newList.size(); ++j)
                {
                    String str2 = newList.get(j).getOrderId();
                    if(str1.equals(str2))
                        exittedInSecond = true;
                }
                if(!exittedInSecond)
                    return false;
            }
            return true;
        }
        @Override
        public void onPurchasesUpdated(List<Purchase> purchases, int resultCode) {
            if (purchases != null) {
                for (int n = 0; n < purchases.size(); n++) {
                    Log.d(TAG, "onPurchasesUpdated purchaseList purchaseList." + n + "=" + purchases.get(n).getOrderId());
                }
                Log.d(TAG, "onPurchasesUpdated purchaseList.length=" + purchases.size());
            }
            if (purchases != null) {
                int i = 0;
                // The index advances only when nothing is removed, so the element that shifts into
                // slot `i` is still checked. This edits the caller's list in place.
                while (i < purchases.size()) {
                    if (consumedTokenList.indexOf(purchases.get(i).getPurchaseToken()) >= 0 )
                    {
                        Log.d(TAG, "onPurchasesUpdated remove consumed:" + i);
                        purchases.remove(i);
                    }else
                    {
                        i++;
                    }
                }
            }

            boolean needSkipPurchased = comparePurchaseList(purchaseOrderIdList, purchases);
            if(needSkipPurchased)
            {
                Log.d(TAG, "onPurchasesUpdated comparePurchaseList is same, skip.");
            }
            // Always a new non-null list, even when `purchases` is null, which satisfies the
            // `purchaseList` condition in `CheckProductListCallback`.
            purchaseList = new ArrayList<>();
            purchaseOrderIdList.clear();
            if (purchases != null) {
                purchaseList.addAll(purchases);
                for (Purchase p : purchases) {
                    purchaseOrderIdList.add(p.getOrderId());
                }
            }
            if (resultCode == 0) {
                Log.i(TAG, "purchaseList got, Setup successful.");
                isSetupComplete = true;
                isSupported = true;
                if (isSetupComplete) {
                    UnityPlayer.UnitySendMessage(UNITY_OBJECT_NAME, "OnSetupComplete", String.valueOf(resultCode));
                }
                // Deferred requests replay in a fixed order: product list, then purchase, then
                // consume. Each flag is cleared before its call, so each deferral runs at most
                // once.
                if (needRequestDetailAfterPurchaseGot) {
                    needRequestDetailAfterPurchaseGot = false;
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
                    consume(consume_sku);
                }
                // Purchases are resent only when the filtered list differs from the previous
                // update.
                if(!needSkipPurchased && this.purchaseList != null)
                    this.EnsureCallPurchaseListInGame();

            } else {
                // Game-side codes: billing result 1 (canceled by the user) becomes 2, and every
                // other non-zero result becomes -1. They are sent as {"ret": "<code>"}.
                int resultCodeToGame = -1;
                // 1 means the user canceled
                if (resultCode == 1 ) {
                    resultCodeToGame = 2;
                }

                Log.i(TAG, "onPurchasesUpdated resultCode=" + resultCode + ",resultCodeToGame=" + resultCodeToGame);

                try {
                    JSONObject jsobject = new JSONObject();
                    jsobject.put("ret", String.valueOf(resultCodeToGame));
                    UnityPlayer.UnitySendMessage(UNITY_OBJECT_NAME, "OnTransactionComplete", jsobject.toString());

                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }
        // get purchaseList parameter and json it
        public void EnsureCallPurchaseListInGame()
        {
            Log.d(TAG, "EnsureCallPurchaseListInGame");
            if(this.purchaseList != null)
            {
                for (Purchase p: this.purchaseList
                ) {
                    Log.d(TAG, "found purchased item -> " + p.getOrderId());
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("purchaseTime", p.getPurchaseTime());
                        jsonObject.put("orderId", p.getOrderId());
                        jsonObject.put("originalJson", p.getOriginalJson());
                        jsonObject.put("packageName", p.getPackageName());
                        jsonObject.put("signature", p.getSignature());
                        jsonObject.put("sku", p.getSkus().get(0));
                        jsonObject.put("token", p.getPurchaseToken());
                    } catch (JSONException e) {
                        Log.e(TAG, e.getMessage(), e);
                    }
                    Log.d(TAG,"OnTransactionComplete:" + p.getOrderId());
                    UnityPlayer.UnitySendMessage(UNITY_OBJECT_NAME, "OnTransactionComplete", jsonObject.toString());
                }
            }
        }

        public void SetSkuList(List<String> skus) {
            skuList = skus;
        }

        public void SetSkuDetailListInApp(List<SkuDetails> skuDetailList) {
            skuDetailsListInApp = skuDetailList;
        }

        public void SetSkuDetailListSubs(List<SkuDetails> skuDetailList) {
            skuDetailsListSubs = skuDetailList;
        }

        /**
         * Sends `OnProductInfoBack` only when in-app details, subscription details and the
         * purchase cache are all non-null, with in-app entries listed before subscription ones. In
         * this code it is called only after the subscription query succeeds, so if no purchase
         * update has arrived by then, nothing is sent for that load.
         */
        public void CheckProductListCallback() {
            Log.d(TAG, "CheckProductListCallback");
            if (this.skuDetailsListInApp != null && this.skuDetailsListSubs != null && this.purchaseList != null) {
                Log.d(TAG, "this.skuDetailsListInApp != null && this.skuDetailsListSubs != null && this.purchaseList != null");
                List<SkuDetails> combinedList = new ArrayList<SkuDetails>();
                combinedList.addAll(this.skuDetailsListInApp);
                combinedList.addAll(this.skuDetailsListSubs);
                Log.d(TAG, "CheckProductListCallback combindedList.size=" + combinedList.size());
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < combinedList.size(); i++) {
                    SkuDetails skuDetail = combinedList.get(i);
                    Log.d(TAG, "skuDetailsListInApp Detail:" + skuDetail.toString());
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("description", skuDetail.getDescription());
                        jsonObject.put("price", skuDetail.getPrice());
                        jsonObject.put("sku", skuDetail.getSku());
                        jsonObject.put("title", skuDetail.getTitle());
                        jsonObject.put("type", skuDetail.getType());
                        jsonArray.put(jsonObject);
                    } catch (JSONException e) {
                        Log.e(TAG, e.getMessage(), e);
                    }
                }
                UnityPlayer.UnitySendMessage(UNITY_OBJECT_NAME, "OnProductInfoBack", jsonArray.toString());
                String str = jsonArray.toString();
                Log.d(TAG, "query products return -> " + str);
            }
        }
        /**
         * Drops the activity reference and cached SKU data; called by `disposeRunnable` before the
         * adapter itself is released.
         */
        public void destroy() {
            mainActivity = null;

            skuList = null;
            skuDetailsListInApp = null;

            skusListParam = null;
        }
    }

    /**
     * One-shot retry. After 5000 ms the timer cancels its own thread and reruns `loadProductList`
     * on the UI thread, unless the activity is destroyed. Each failed query schedules another
     * retry, so retries repeat every five seconds while queries keep failing.
     */
    private void delayReloadProductList(final String skusList) {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                Log.i(TAG, "reloading ProductList");
                MStoryBaseActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isDestroyed())
                            MStoryBaseActivity.this.loadProductList(skusList);
                    }
                });
            }
        }, 5000);
    }
    /**
     * skusList is comma-separated, and each element is used unchanged as a sku. The work is posted
     * to the background handler.
     */
    public void loadProductList(final String skusList) {
        Log.i(TAG, "[Android loadProductList]");
        Log.i(TAG, skusList);
        this.runOnBGThread(new Runnable() {
            @Override
            public void run() {
                // `skusList` must not be null. Example: "gem1,gem2" yields two SKUs, while ""
                // yields one empty SKU.
                String[] skus = skusList.split(",");
                Log.i(TAG, "sku length:" + skus.length);
                if (mGoogleBillingManager != null) {
                    // Ready path: the in-app query runs first, and only its success starts the
                    // subscription query, so both lists are filled before the combined callback.
                    if (mGoogleBillingManager.getBillingClientResponseCode() == BillingClient.BillingResponseCode.OK) {
                        //queryProducts;
                        final List<String> skuList = Arrays.asList(skus);
                        mGoogleBillingDataAdapter.SetSkuList(skuList);
                        mGoogleBillingManager.querySkuDetailsAsync(BillingClient.SkuType.INAPP, skuList,
                                new SkuDetailsResponseListener() {
                                    @Override
                                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                                        int responseCode = billingResult.getResponseCode();
                                        Log.i(TAG, "inapp onSkuDetailsResponse,responseCode=" + responseCode);
                                        Log.i(TAG, "inapp mGoogleBillingDataAdapter.getSkuList()=" + mGoogleBillingDataAdapter.getSkuList());
                                        // Process the result.
                                        if (responseCode == BillingClient.BillingResponseCode.OK) {
                                            //callback in game
                                            mGoogleBillingDataAdapter.SetSkuDetailListInApp(skuDetailsList);
                                            // The subscription query reads the SKU list from the
                                            // adapter, so a newer `loadProductList` that ran in
                                            // between changes which SKUs are asked for here.
                                            mGoogleBillingManager.querySkuDetailsAsync(BillingClient.SkuType.SUBS, mGoogleBillingDataAdapter.getSkuList(),
                                                    new SkuDetailsResponseListener() {
                                                        @Override
                                                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                                                            int responseCode = billingResult.getResponseCode();
                                                            Log.i(TAG, "subs onSkuDetailsResponse,responseCode=" + responseCode);
                                                            Log.i(TAG, "subs mGoogleBillingDataAdapter.getSkuList()=" + mGoogleBillingDataAdapter.getSkuList());
                                                            if (responseCode == BillingClient.BillingResponseCode.OK) {
                                                                //callback in game
                                                                mGoogleBillingDataAdapter.SetSkuDetailListSubs(skuDetailsList);
                                                                mGoogleBillingDataAdapter.CheckProductListCallback();
                                                            } else {
                                                                // retry after a delay
                                                                delayReloadProductList(skusList);
                                                            }
                                                        }
                                                    }
                                            );
                                        } else {
                                            // retry after a delay
                                            delayReloadProductList(skusList);
                                        }
                                    }
                                }
                        );
                        // The purchase refresh starts right after the in-app query is issued,
                        // without waiting for it; its result reaches `onPurchasesUpdated`.
                        mGoogleBillingManager.queryPurchases();
                    } else {
                        Log.i(TAG, "mGoogleBillingManager.getBillingClientResponseCode() != BillingClient.BillingResponse.OK .....");
                        // Billing not ready: the request is deferred and a purchase query is
                        // issued; a later update with result 0 replays it.
                        mGoogleBillingDataAdapter.setNeedRequestDetailAfterPurchaseGot(true, skusList);
                        mGoogleBillingManager.queryPurchases();
                    }
                } else {
                    // No manager yet: it is created and the request deferred. Nothing in this
                    // branch queries purchases, so the replay depends on a successful purchase
                    // update arriving later.
                    setup();
                    mGoogleBillingDataAdapter.setNeedRequestDetailAfterPurchaseGot(true, skusList);
                    Log.i(TAG, "loadProductList failed, setup .....");
                }
            }
        });

    }

    /**
     * Runs on the background handler. Only `sku`, `skuType` and `uid` reach
     * `initiatePurchaseFlow`; `orderId` and `channel` are logged and kept only for a deferred
     * replay. The outcome arrives through `onPurchasesUpdated`.
     */
    public void makePurchase(final String orderId, final String sku, final String uid, final String channel, final String skuType) {
        Log.i(TAG, "[Android makePurchase]orderid:" + orderId + ",sku:" + sku + ",uid:" + uid + ",channel:" + channel);
        this.runOnBGThread(new Runnable() {
            @Override
            public void run() {
                if (mGoogleBillingManager != null) {
                    try {
                        // Exceptions from starting the flow are logged, and `isPurchasing` is
                        // still set.
                        mGoogleBillingManager.initiatePurchaseFlow(sku, skuType, uid);
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage());
                    }
                    isPurchasing = true;
                } else {
                    Log.i(TAG, "makePurchase failed, setup .....");
                    setup();
                    mGoogleBillingDataAdapter.setNeedMakePurchaseAfterPurchaseGot(true, orderId, sku, uid, channel, skuType);
                }

            }
        });

    }

    /**
     * Runs on the caller's thread. The token is recorded as consumed as soon as the request
     * starts, so later purchase updates hide it even if consumption fails.
     */
    public void consume(String token) {
        Log.i(TAG, "[Android consume]");
        if (mGoogleBillingManager != null) {
            try {
                mGoogleBillingManager.consumeAsync(token);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }

            isPurchasing = true;
            mGoogleBillingDataAdapter.AddConsumeToken(token);
        } else {
            Log.i(TAG, "makePurchase failed, setup .....");
            setup();
            mGoogleBillingDataAdapter.setNeedConsumeAfterPurchaseGot(true, token);
        }
        // Every call spends one attempt, including the deferred branch. Example: a token with no
        // entry reads 4 and stores 3.
        int limit = mGoogleBillingDataAdapter.getConsumeRetryLimit(token);
        mGoogleBillingDataAdapter.setConsumeRetryLimit(token, limit - 1);
    }


    /**
     * Shared teardown for `init` and `onDestroy`. It resets all three billing flags and destroys
     * the manager before the adapter, nulling both so `setup` can create a new pair.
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



    @Override
    public void onDestroy() {
        super.onDestroy();
        disposeRunnable.run();
        // Stops the background looper; work posted through `runOnBGThread` after this point does
        // not run.
        handlerThread.quit();
        TrackingIoSupport.exitSdk();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume...");
        // Refreshes purchases on each resume once billing is ready, so purchases completed
        // elsewhere reach the game through `onPurchasesUpdated`.
        if (mGoogleBillingManager != null && mGoogleBillingManager.getBillingClientResponseCode() == BillingClient.BillingResponseCode.OK) {
            Log.d(TAG, "onResume queryPurchases...");
            mGoogleBillingManager.queryPurchases();
        }

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        mMStoryMjComponent.onActivityResult( requestCode,  resultCode,  data);


    }

    public Handler getBackgroundThreadHandler() {
        return bgThreadHandler;
    }
    /**
     * `bgThreadHandler` is null until `onCreate` has run, so calls made before then fail.
     */
    private void runOnBGThread(Runnable action) {
        getBackgroundThreadHandler().post(action);
    }
    public String getImei(){
        return mMStoryMjComponent.GetImei(this);
    }



    public void shareText(String subject ,String text) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject );
        sharingIntent.putExtra(Intent.EXTRA_TEXT,text );
        // Wraps the intent in a chooser titled "Share via", so the user picks the target app each
        // time.
        startActivity(Intent.createChooser(sharingIntent, "Share via"));

    }


    protected void requestPermission() {
        mMStoryMjComponent.requestPermission();
    }

    public void UmengShareText(String text, int shareType) {
        mMStoryMjComponent.UmengShareText(text,shareType);
    }
    public void UmengShareImage(byte[] bytes, String format, int shareType)
    {
        mMStoryMjComponent.UmengShareImage(bytes, format,shareType);
    }
    public void JumpByPlatform(final int platformType) {

        AppJumpUtil.JumpByPlatform(this,platformType);
    }

    public boolean isNotificationEnabled(){
        return  NotificationsUtils.isNotificationEnabled(this);
    }
    private static final int REQUEST_CODE_Notification = 1354534;
    /**
     * The component's result is discarded. The settings screen comes from `NotificationsUtils`
     * and, when available, opens with `REQUEST_CODE_Notification`; its result goes through
     * `onActivityResult` to the component.
     */
    public void setNotification(){
        mMStoryMjComponent.getNotificationIntent(this);
        final Intent settingsIntent = NotificationsUtils.getNotificationIntent(this);
        if(settingsIntent != null){
            startActivityForResult(settingsIntent,REQUEST_CODE_Notification);
        }

    }
    public void copyTextToClipboard(String text)
    {
        mMStoryMjComponent.copyTextToClipboard(text);
    }


    public int getNotchHeight() {
       return  mMStoryMjComponent.getNotchHeight();

    }

    public void LaunchNativeShare(String shareTitle){
         mMStoryMjComponent.LaunchNativeShare(shareTitle);

    }
    public void LaunchSystemShareText(String content) {

        mMStoryMjComponent.LaunchSystemShareText(content);
    }
    public void LaunchSystemShareImage(String imagePath, String contentText, int shareType) {
        mMStoryMjComponent.LaunchSystemShareImage(imagePath,contentText,shareType);

    }
    public boolean joinQQGroup(final String key) {

        return mMStoryMjComponent.joinQQGroup(key);

    }

    public  String
    getTextFromClipboard()
    {
        return mMStoryMjComponent.getTextFromClipboard();

    }
    public boolean isAppInstalled(String packageName)
    {
        return mMStoryMjComponent.isAppInstalled(packageName);

    }
    public void
    Install(String app_path)
    {
        mMStoryMjComponent.install(app_path);

    }

    public  void reauthorizeFacebookDataAccess() {

        // Opens the Facebook login SDK flow that asks the user to renew expired data access.
        LoginManager.getInstance().reauthorizeDataAccess(this);

    }
    /**
     * Returns null if the asset cannot be opened or read.
     */
    public byte[] loadAssetInPackage(String fileName)
    {
        byte[] ret = null;

        // Try-with-resources closes the asset stream on both success and failure, and an
        // `IOException` leaves `ret` null.
        try (InputStream inputStream = this.assetManager.open(fileName)) {
            ret = IOUtils.toByteArray(inputStream);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        // The component receives the results, including those for request code 322 made in
        // `RequestNecessaryPermisson`.
        mMStoryMjComponent.onRequestPermissionsResult(requestCode,permissions,grantResults);


    }

    public boolean IsCurrentAppRuning(String packageName) {


        return  mMStoryMjComponent.IsCurrentAppRuning(packageName);
    }
    public void SetHandleAgreement(boolean isAgreement) {
        mMStoryMjComponent.SetHandleAgreement(isAgreement);
    }

    public boolean GetHandleAgreement() {
        return mMStoryMjComponent.hasAgreedAgreement();
    }


    public boolean CheckNecessaryPermisson()
    {
        return mMStoryMjComponent.CheckNecessaryPermisson(this);
    }

    boolean isReqPermission;
    /**
     * Collects the phone-state and storage permissions that are not granted. If none are missing,
     * it reports success to the component.
     */
    public void RequestNecessaryPermisson() {

        String[]  REQUIRE_PERMISSION = new String[]{
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        List<String> list = new ArrayList<>();
        // The bound 3 matches the number of entries in `REQUIRE_PERMISSION`.
        for (int i = 0; i < 3; i++) {
            String requirePermission = REQUIRE_PERMISSION[i];
            //如果没有授权
            if (ContextCompat.checkSelfPermission(this, requirePermission) != PackageManager.PERMISSION_GRANTED) {
                list.add(requirePermission);
            }
        }

        //如果授权列表不为空,则获取权限,否则执行游戏其它的业务
        if (list.size() > 0) {
            // If the system recommends a rationale for `READ_PHONE_STATE`, or the system request
            // has already been made once, the component's dialog is shown instead. Otherwise all
            // three permissions are requested, not only the missing ones.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE) || isReqPermission) {
                mMStoryMjComponent.showPermissionDialog(this);
            } else {
                // Set before the request so any later call goes to the dialog branch.
                isReqPermission = true;
                ActivityCompat.requestPermissions(this, REQUIRE_PERMISSION, 322);
            }
        } else {

            Log.i("unity","没有需要申请的  ");
            mMStoryMjComponent.SetRequestPermissionsResult(true);
        }

    }

    public String GetMacAddr() {
        // Always returns an empty string.
        return "";
    }



    /**
     * Configuration values for the `IMStoryConfig` interface, returned as constants.
     */
    @Override
    public String getBuglyAppId() {
        return "YOUR_BUGLY_APP_ID";
    }
    @Override
    public String getMessengerPageId()
    {
        return "123123123";
    }
    @Override
    public String getGooglePlayPublicKey()
    {
        return "";
    }
    public String getDiveceInfo() {
        return "";
    }
    @Override
    public String getLogTag()
    {
        return "[MStory]";
    }
}
