/*
 * Bridges a Unity game to Android services: Google Play Billing, system and per-app sharing,
 * permission prompts, the clipboard, notch handling, app and process checks, and APK installs. The
 * host activity forwards its lifecycle callbacks here, and Unity calls the public methods; every
 * result goes back through UnitySendMessage to the object named in UNITY_OBJECT_NAME. onCreate
 * must run first, because it sets the static currentActivity and starts the background
 * HandlerThread that loadProductList and makePurchase post their work to. Billing state is split
 * between GoogleBillingManager and the inner adapter. The adapter receives the manager's
 * callbacks, caches SKU details and purchases, and replays requests that were deferred while setup
 * was pending. disposeRunnable tears down both objects and resets the status flags.
 */
package com.elteno.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.facebook.login.LoginManager;
import com.elteno.base.billing.GoogleBillingManager;
import com.elteno.base.share.FileUtil;
import com.elteno.base.share.Share2;
import com.elteno.base.share.Share2IntentProcessor;
import com.elteno.base.share.ShareComponentUtil;
import com.elteno.base.umengShare.UmengPushUtils;
import com.elteno.base.utils.AppJumpUtil;
import com.elteno.base.utils.ImsiUtil;
import com.unity3d.player.UnityPlayer;
import com.wcl.notchfit.NotchFit;
import com.wcl.notchfit.args.NotchProperty;
import com.wcl.notchfit.args.NotchScreenType;
import com.wcl.notchfit.core.OnNotchCallBack;
import com.wcl.notchfit.utils.ActivityUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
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
 * Holds per-activity bridge state, but currentActivity is static and so is shared by every
 * instance.
 */
public class MStoryBaseComponent {

    /**
     * Logs before onCreate use this literal; onCreate replaces it with getLogTag(), which a
     * subclass can override.
     */
    String TAG ="unity.support";

    /**
     * Receiver GameObject for every UnitySendMessage call here; it must define each callback
     * method named in those calls, such as OnSetupComplete, OnTransactionComplete and
     * OnProductInfoBack.
     */
    String UNITY_OBJECT_NAME ="InterfaceNative";
    /**
     * Supplies only the Google Play public key, which setup() passes to GoogleBillingManager.
     */
    private final IMStoryConfig mConfigComponent;
    /**
     * Request codes used with permission requests and activity results; onRequestPermissionsResult
     * branches on the 321 and 322 values.
     */
    private static final int REQUEST_CODE          = 15237222;
    private static final int REQUEST_CODE_ASK_PERMISSION = 321;
    private static final int REQUEST_NECESSARY_Code = 322;

    /**
     * Assigned in onCreate and dereferenced by most methods, so calling them before onCreate
     * throws NullPointerException; being static, a later onCreate on any instance replaces it for
     * all instances.
     */
    public static Activity currentActivity;

    /**
     * Matched in onActivityResult; LaunchNativeShare starts its chooser with this code, so the
     * share result is forwarded to Unity as OnLaunchNativeShareComplete.
     */
    private static final int REQUEST_CODE_NATIVE_SHARE = 1563434;
    /**
     * Only checked in onActivityResult, where a match forwards the result code to Unity as
     * OnNotificationBtnResult.
     */
    private static final int REQUEST_CODE_Notification = 1354534;
//    Launch URL In browser ====
    private String launchAction;
    /**
     * Taken from the launch intent in onCreate and overwritten by every onNewIntent, even when the
     * new intent carries no data.
     */
    private Uri launchData;
    /**
     * Ensures ShareComponentUtil.checkFileUriExposure runs at most once for each instance.
     */
    private boolean checkFileUriExposureCalled;


    /**
     * Created and started in onCreate and quit in onDestroy; runOnBGThread depends on its Looper.
     */
    @NonNull
    protected HandlerThread handlerThread;

    /**
     * Bound to handlerThread's Looper, so runnables posted through runOnBGThread run in order on
     * that single thread.
     */
    @NonNull
    protected Handler bgThreadHandler;

    /**
     * Captured in onCreate; loadAssetInPackage fails with NullPointerException if called earlier.
     */
    protected AssetManager assetManager;

    /**
     * Set to true only by the adapter's onPurchasesUpdated on an OK result; disposeRunnable resets
     * both flags to false.
     */
    private boolean isSetupComplete = false;
    private boolean isSupported = false;

    private boolean isDebug;

    /**
     * Set after a purchase flow or a consume is started, and reset by disposeRunnable.
     */
    private boolean isPurchasing = false;
    /**
     * Both stay null until setup(); loadProductList, makePurchase and consume call setup lazily
     * when the manager is missing, and disposeRunnable nulls them again.
     */
    GoogleBillingManager mGoogleBillingManager = null;
    GoogleBillingDataAdapter mGoogleBillingDataAdapter = null;

    /**
     * Built once, on the first showPermissionDialog call, and reused after that.
     */
    AlertDialog mPermissionDialog;

    /**
     * Stores the config only; no Android work happens until onCreate.
     */
    public MStoryBaseComponent(IMStoryConfig configComponent) {
        this.mConfigComponent = configComponent;
    }


    /**
     * Must be called from the host activity's onCreate before any other method. It fits the
     * content below a display notch on API 26+, starts the background thread and its Handler, and
     * records the launch intent and asset manager.
     */
    public void onCreate(Activity activity, Bundle savedInstanceState) {

        TAG = getLogTag();
        Log.i(TAG,"[NotchFit] Build.VERSION.SDK_INT="+Build.VERSION.SDK_INT);
        Log.i(TAG,"[NotchFit] ActivityUtils.isFullScreen="+ActivityUtils.isFullScreen(activity));
        // Makes the window translucent first, so the notch callback below can shift the content
        // root by the notch height.
        ActivityUtils.setTranslucent(activity);
        currentActivity = activity;
        // NotchFit runs only on API 26 (O) and above; on older versions notchHeight stays 0.
        if(Build.VERSION.SDK_INT >=  Build.VERSION_CODES.O){
            Log.i(TAG,"[NotchFit] start");
            NotchFit.fit(activity, NotchScreenType.CUSTOM, new OnNotchCallBack() {
                @Override
                public void onNotchReady(NotchProperty notchProperty) {

                    Log.i(TAG,"[NotchFit] notchProperty.toString()="+notchProperty.toString());
                    Log.i(TAG,"[NotchFit] notchProperty.isNotchEnable()="+notchProperty.isNotchEnable());
                    Log.i(TAG,"[NotchFit] notchProperty.getNotchHeight()="+notchProperty.getNotchHeight());
                    // Recorded before any checks, so getNotchHeight reports the value even when no
                    // margin change follows.
                    notchHeight = notchProperty.getNotchHeight();
                    if(notchProperty.isNotchEnable()){
                        // A reported notch of zero height needs no shift.
                        if(notchProperty.getNotchHeight() == 0){
                            return;
                        }
                        // The callback can fire more than once, and the margin is additive;
                        // without this guard a second call would push the content down twice, for
                        // example 80 px becoming 160 px.
                        if(fitted){
                            return;
                        }
                        fitted = true;

                        //获取刘海高度
                        int stateHeight = notchProperty.getNotchHeight();
                        View contentRootView = ActivityUtils.getContentRootView(activity);
                        // The cast assumes the content root's layout params are
                        // MarginLayoutParams. For a notch height of 80 and a topMargin of 0, the
                        // root ends with topMargin 80.
                        ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) contentRootView.getLayoutParams();
                        //修改根布局的topMargin
                        mp.topMargin +=stateHeight;
                        // This root view is only used for the two log lines that follow.
                        ViewGroup windowRootView = (ViewGroup) currentActivity.getWindow().getDecorView().getRootView();
                        Log.i(TAG,"[NotchFit] windowRootView="+windowRootView);
                        Log.i(TAG,"[NotchFit] windowRootView instanceof FrameLayout ="+(windowRootView instanceof FrameLayout));


                    }

                }
            });
        }

        Log.i(TAG,"onCreate...");

        // Wraps the thread's run so that, before the Looper starts, it installs a process-wide
        // default uncaught-exception handler that logs the failing thread and then delegates to
        // the handler that was set before. Each onCreate call chains one more wrapper.
        handlerThread = new HandlerThread(this.getClass().getName() + ".handlerThread") {
            @Override
            public void run() {
                final UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
                Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandler() {
                    @Override
                    public void uncaughtException(Thread thread, Throwable ex) {
                        Log.e(
                                TAG,
                                "thread(" + thread.getId() + ")[" + thread.getName()
                                        + "] uncaught error:" + ex.getMessage(), ex);
                        // When no earlier default handler exists, the exception is only logged.
                        if (handler != null) {
                            handler.uncaughtException(thread, ex);
                        }

                    }
                });
                // HandlerThread.run prepares the Looper and loops until quit() is called.
                super.run();
            }

        };
        handlerThread.start();

        // getLooper waits until the started thread has prepared its Looper, so this Handler always
        // targets that thread.
        bgThreadHandler = new Handler(handlerThread.getLooper());
        // Logs the background thread id, which helps match later background log lines to this
        // thread.
        bgThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG,"bgThreadHandler " + Thread.currentThread().getId());

            }
        });

        currentActivity.getApplicationContext().getPackageName();


        // The launch action and data are kept so Unity can read the launch URL later through
        // getLaunchUrlData.
        Intent intent = activity.getIntent();
        launchAction = intent.getAction();
        launchData = intent.getData();

        assetManager = activity.getAssets();
    }

    /**
     * Reads the stored privacy-agreement flag through the MyPreferences singleton for the current
     * activity.
     */
    public boolean hasAgreedAgreement(){
        return MyPreferences.getInstance(currentActivity).hasAgreePrivacyAgreement();
    }

    /**
     * Replaces launchData on each new intent, so getLaunchUrlData returns "" after an intent
     * without data. Unity is pushed the link only when a URI is present.
     */
    public void onNewIntent(Activity activity,Intent intent){

        Uri uri = intent.getData();
        launchData = uri;
        if (uri != null)
            UnityPlayer.UnitySendMessage(UNITY_OBJECT_NAME, "OnNewIntentLink", uri.toString());
    }

    /**
     * Returns "" instead of null so Unity always receives a string.
     */
    public  String getLaunchUrlData(){
        if(launchData!=null) return launchData.toString();
        return "";
    }


    //UnityAPIs
    public void init(boolean debug)
    {
        Log.i(TAG, "[Android init]");
        isDebug = debug;
        disposeRunnable.run();

    }


    public boolean isSetupComplete() {
        return isSetupComplete;
    }

    public boolean isSupported() {
        return isSupported;
    }

    /**
     * Does nothing while an adapter exists. The adapter is created first because the manager takes
     * it as its listener; the manager's setup result then arrives in onBillingClientSetupFinished
     * and onPurchasesUpdated.
     */
    public void setup() {
        Log.i(TAG, "[Android setup]");
        if (mGoogleBillingDataAdapter == null) {
            mGoogleBillingDataAdapter= new GoogleBillingDataAdapter(this);
            mGoogleBillingManager = new GoogleBillingManager(currentActivity, mConfigComponent.getGooglePlayPublicKey(),getLogTag(), mGoogleBillingDataAdapter,false);
        }
    }

    /**
     * Retries loadProductList once after 5 seconds. The timer cancels itself inside run, which
     * ends its thread. The retry hops to the UI thread, is skipped if the activity has been
     * destroyed, and loadProductList then reposts the work to the background thread. No retry cap
     * exists here, because every failed query schedules another retry.
     */
    private void delayReloadProductList(final String skusList){
        final Timer reloader = new Timer();
        reloader.schedule(new TimerTask() {
            @Override
            public void run() {
                reloader.cancel();
                Log.i(TAG, "reloading ProductList");
                currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!currentActivity.isDestroyed())
                            loadProductList(skusList);
                    }
                });

            }
        },5*1000);
    }
    /**
     * Takes a comma-separated SKU list and works on the background thread. If the billing client
     * is ready, it queries in-app details and then subscription details, and also re-queries
     * purchases. If the client is not ready, it defers the request until onPurchasesUpdated
     * reports OK. If billing objects do not exist, it creates them first and defers in the same
     * way.
     */
    public void loadProductList(final String skusList) {
        Log.i(TAG, "[Android loadProductList]");
        Log.i(TAG, skusList);
        runOnBGThread(new Runnable() {
            @Override
            public void run() {
                // Splits on commas without trimming. "a,b" gives ["a","b"], "a, b" gives ["a","
                // b"], and an empty string gives one empty SKU.
                final String[] skus = skusList.split(",");
                Log.i(TAG, "sku length:"+skus.length);
                 if(mGoogleBillingManager!=null){
                     if (mGoogleBillingManager.getBillingClientResponseCode() == BillingClient.BillingResponseCode.OK ){

                         // Stored in the adapter so the subscription query below and later log
                         // lines use the same list.
                         final List<String> skuList = Arrays.asList(skus);
                         mGoogleBillingDataAdapter.SetSkuList(skuList);


                         // The two queries are chained: the SUBS query starts only after an OK
                         // INAPP response. CheckProductListCallback reports to Unity only once
                         // both detail lists and the purchase list are non-null, and a non-OK
                         // response at either stage schedules a full retry.
                         mGoogleBillingManager.querySkuDetailsAsync(BillingClient.SkuType.INAPP, skuList,
                                                                    new SkuDetailsResponseListener() {
                                                                        @Override
                                                                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                                                                            int responseCode = billingResult.getResponseCode();
                                                                            Log.i(TAG, BillingClient.SkuType.INAPP + " onSkuDetailsResponse,responseCode=" + responseCode);
                                                                            Log.i(TAG, BillingClient.SkuType.INAPP + " mGoogleBillingDataAdapter.getSkuList()=" + mGoogleBillingDataAdapter.getSkuList());

                                                                            if(responseCode == BillingClient.BillingResponseCode.OK){
                                                                                mGoogleBillingDataAdapter.SetSkuDetailListInApp(skuDetailsList);

                                                                                // Reads the adapter's list, which matches skuList
                                                                                // unless another loadProductList call replaced it in
                                                                                // the meantime.
                                                                                mGoogleBillingManager.querySkuDetailsAsync(BillingClient.SkuType.SUBS, mGoogleBillingDataAdapter.getSkuList(),
                                                                                        new SkuDetailsResponseListener() {
                                                                                            @Override
                                                                                            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                                                                                                int responseCode = billingResult.getResponseCode();
                                                                                                Log.i(TAG, BillingClient.SkuType.SUBS + " onSkuDetailsResponse,responseCode=" + responseCode);
                                                                                                Log.i(TAG, BillingClient.SkuType.SUBS + " mGoogleBillingDataAdapter.getSkuList()=" + mGoogleBillingDataAdapter.getSkuList());

                                                                                                if(responseCode == BillingClient.BillingResponseCode.OK){
                                                                                                    mGoogleBillingDataAdapter.SetSkuDetailListSubs(skuDetailsList);
                                                                                                    mGoogleBillingDataAdapter.CheckProductListCallback();
                                                                                                }else{
                                                                                                    //一次失败，5s后重试
                                                                                                    delayReloadProductList(skusList);
                                                                                                }

                                                                                            }
                                                                                        });
                                                                            }else{
                                                                                //一次失败，5s后重试
                                                                                delayReloadProductList(skusList);
                                                                            }

                                                                        }
                                                                    });
                         // Runs alongside the detail queries. The purchase list that
                         // CheckProductListCallback needs is filled by onPurchasesUpdated.
                         mGoogleBillingManager.queryPurchases();

                     }else{
                         Log.i(TAG, "mGoogleBillingManager.getBillingClientResponseCode() != BillingClient.BillingResponse.OK .....");

                         // Saves the SKU string so onPurchasesUpdated reruns loadProductList after
                         // the first OK purchase result.
                         mGoogleBillingDataAdapter.setNeedRequestDetailAfterPurchaseGot(true, skusList);
                         mGoogleBillingManager.queryPurchases();
                     }
                 }else{
                     // Creates the billing objects, then defers the request in the same way as the
                     // not-ready branch.
                     setup();
                     mGoogleBillingDataAdapter.setNeedRequestDetailAfterPurchaseGot(true, skusList);
                     Log.i(TAG, "loadProductList failed, setup .....");
                 }
            }
        });

    }

    /**
     * Starts a purchase on the background thread. Only sku, skuType and uid reach
     * initiatePurchaseFlow; orderid and channel are used only for logging and for the deferred
     * replay. With no manager, setup runs and the whole request is replayed by onPurchasesUpdated
     * after an OK result.
     */
    public void makePurchase(final String orderid,
                             final String sku,
                             final String uid,
                             final String channel,final String skuType) {

        Log.i(TAG, "[Android makePurchase]"+"orderid:"+orderid+",sku:"+sku+",uid:"+uid+",channel:"+channel);
        runOnBGThread(new Runnable() {
            @Override
            public void run() {
                if(mGoogleBillingManager!=null) {

                    try {
                        // A thrown exception is only logged, and isPurchasing is still set
                        // afterwards.
                        mGoogleBillingManager.initiatePurchaseFlow(sku,skuType, uid);
                    }catch(Exception e)
                    {
                        Log.e(TAG,e.getMessage());
                    }
                    isPurchasing = true;

                }else{
                    Log.i(TAG, "makePurchase failed, setup .....");
                    setup();
                    // The adapter keeps only the latest deferred purchase, so a second call before
                    // setup completes replaces the first.
                    mGoogleBillingDataAdapter.setNeedMakePurchaseAfterPurchaseGot(true, orderid,sku,uid,channel,skuType);
                }
            }
        });


    }

    /**
     * Runs on the caller's thread, unlike loadProductList and makePurchase. The token is added to
     * consumedTokenList so onPurchasesUpdated drops it from later reports.
     */
    public void consume(String token)
    {
        Log.i(TAG, "[Android consume]");
        if (mGoogleBillingManager!=null) {

            try{
                mGoogleBillingManager.consumeAsync(token);
            }catch(Exception e)
            {
                Log.e(TAG,e.getMessage());
            }
            isPurchasing = true;
            mGoogleBillingDataAdapter.AddConsumeToken(token);
        }
        else {
            Log.i(TAG, "makePurchase failed, setup .....");
            setup();
            mGoogleBillingDataAdapter.setNeedConsumeAfterPurchaseGot(true, token);
        }

        // Counts down a per-token budget that starts at CONSUME_RETRY_LIMIT (4). The first call
        // stores 3, and each failed consume retried by onConsumeFinished stores 2, then 1, then 0.
        // The failure after that finds 0 and removes the entry, giving at most four attempts. This
        // also runs in the deferred branch, so a deferred consume uses one extra count when it is
        // replayed.
        int retryLimit = mGoogleBillingDataAdapter.getConsumeRetryLimit(token);
        mGoogleBillingDataAdapter.setConsumeRetryLimit(token,--retryLimit);

    }

    //unity callbacks

    public void onDestroy() {
        disposeRunnable.run();
        handlerThread.quit();
    }
    /**
     * While the billing client is ready, re-queries purchases on every resume so Unity gets
     * changes made while the activity was paused. Unity is also sent a "0" permission result on
     * each resume.
     */
    protected void onResume() {
        Log.d(TAG, "onResume...");
        if (mGoogleBillingManager != null && mGoogleBillingManager.getBillingClientResponseCode() == BillingClient.BillingResponseCode.OK) {
            Log.d(TAG, "onResume queryPurchases...");
            mGoogleBillingManager.queryPurchases();
        }
        SetRequestPermissionsResult(false);
    }

    /**
     * Only the native-share and notification request codes are forwarded, each with its result
     * code as a string; all other codes are only logged.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        Log.i(TAG,"onActivityResult(" + requestCode + "," + resultCode + "," + resultData);

        if (requestCode == REQUEST_CODE_NATIVE_SHARE) {
            UnityPlayer.UnitySendMessage(UNITY_OBJECT_NAME, "OnLaunchNativeShareComplete", String.valueOf(resultCode));
		}
		if(requestCode == REQUEST_CODE_Notification){
		    UnityPlayer.UnitySendMessage(UNITY_OBJECT_NAME, "OnNotificationBtnResult", String.valueOf(resultCode));
        }
    }


    //Get another thread, a background thread
    public Handler getBackgroundThreadHandler() {
        return bgThreadHandler;
    }

    /**
     * Posts to the background thread created in onCreate and throws NullPointerException if
     * onCreate has not run.
     */
    private void runOnBGThread(Runnable runnable) {
        getBackgroundThreadHandler().post(runnable);
    }


    /**
     * Opens the system chooser for plain text; no result is reported back to Unity.
     */
    public void shareText(String subject, String content) {

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, content);

        currentActivity.startActivity(Intent.createChooser(intent, "Share via"));


    }

    /**
     * Opens the system Settings screen on every supported API level, where the user must grant
     * permissions by hand.
     */
    public void requestPermission(){
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.BASE){
            Intent intent=new Intent(Settings.ACTION_SETTINGS);
            currentActivity.startActivity(intent);
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            currentActivity.startActivity(intent);
        }
    }

    public boolean isNotificationEnabled(){
        return NotificationsUtils.isNotificationEnabled(currentActivity);
    }

    public Intent getNotificationIntent(Context c)
    {
        return NotificationsUtils.getNotificationIntent(c);
    }

    /**
     * Below API 23 (M), permissions are granted at install time, so the check passes. Otherwise
     * only READ_PHONE_STATE is checked.
     */
    @SuppressLint("NewApi")
    public boolean CheckNecessaryPermisson(Context c)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;
        int phoneStatePermission = ContextCompat.checkSelfPermission(c, Manifest.permission.READ_PHONE_STATE);
        return phoneStatePermission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Unity receives the result as "1" for granted and "0" otherwise.
     */
    public void SetRequestPermissionsResult(boolean isGetData)
    {
        if(isGetData)
        {
            UnityPlayer.UnitySendMessage(UNITY_OBJECT_NAME, "OnGetPermissionsResult","1");
        }
        else {
            UnityPlayer.UnitySendMessage(UNITY_OBJECT_NAME, "OnGetPermissionsResult","0");
        }
    }

    /**
     * The dialog is built once, with the first context passed in, and later calls show that same
     * instance. The positive button opens Settings; the negative button cancels the dialog and
     * reports "0" to Unity.
     */
    public void showPermissionDialog(Context c)
    {
        if(mPermissionDialog == null)
        {
            mPermissionDialog = new AlertDialog.Builder(c)
                    .setMessage("请前往设置界面打开相关权限")
                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermission();
                        }
                    })
                    .setNegativeButton("取消",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelPermissionDialog();
                        }
                    }).create();
        }
        mPermissionDialog.show();
    }
    private void cancelPermissionDialog()
    {
        mPermissionDialog.cancel();
        SetRequestPermissionsResult(false);
    }

    /**
     * For code 321 each permission's outcome is only logged. For code 322 only READ_PHONE_STATE is
     * reported to Unity, so a result that does not include that permission sends nothing unless
     * both arrays are empty, which reports "0".
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult: " + requestCode);

        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSION: {
                if (permissions.length > 0 && grantResults.length > 0) {
                    // Indexes grantResults with the permissions index, so both arrays are expected
                    // to have the same length.
                    for (int i = 0; i < permissions.length; i++) {

                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            Log.i(TAG, "onRequestPermissionsResult: " + permissions[i]+" Granted!");
                        } else {
                            Log.i(TAG, "onRequestPermissionsResult: " + permissions[i]+" Denied!");
                        }
                    }
                } else {
                    Log.e(TAG, "onRequestPermissionsResult: permissions or grantResults is empty");
                }
                break;
            }

            case REQUEST_NECESSARY_Code:
            {
                Log.i("unity", "获得权限申请结果");
                if (permissions.length > 0 && grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++) {

                        if(permissions[i].equals(Manifest.permission.READ_PHONE_STATE))
                        {
                            // The bounds check turns a missing grant entry into a denial instead
                            // of an exception.
                            boolean result = (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED);
                            SetRequestPermissionsResult(result);
                        }
                    }
                }
                else {
                    SetRequestPermissionsResult(false);
                }
            }

            // The 322 case has no break and falls through to here, which only breaks.
            default:
                break;
        }
    }

    public void copyTextToClipboard(String content)
    {
        ClipboardTools.copyTextToClipboard(currentActivity,content);
    }

    /**
     * Written only by the NotchFit callback in onCreate; fitted makes the margin shift happen
     * once.
     */
    private boolean fitted = false;
    private int notchHeight = 0;
    /**
     * Stays 0 until the NotchFit callback reports a height, and always stays 0 below API 26.
     */
    public int getNotchHeight(){
        return notchHeight;
    }

    /**
     * Sends the given string as plain text, not as an attached file. The chooser result comes back
     * through onActivityResult with REQUEST_CODE_NATIVE_SHARE.
     */
    public void LaunchNativeShare(String pngFileAbsoluteUri) {
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, pngFileAbsoluteUri);
        currentActivity.startActivityForResult(Intent.createChooser(share, "Share to:"), REQUEST_CODE_NATIVE_SHARE);
    }

    /**
     * Converts a filesystem path to a shareable URI through FileUtil, using a wildcard MIME type.
     */
    public Uri getShareFileUri(String path){
        return FileUtil.getFileUri(currentActivity,"*/*",new File(path));
    }

    public void checkFileUriExposure(){
        if (!this.checkFileUriExposureCalled) {
            this.checkFileUriExposureCalled = true;

            ShareComponentUtil.checkFileUriExposure();
        }
    }
    /**
     * Runs the one-time file-URI exposure setup before building a plain-text system share through
     * Share2.
     */
    public void LaunchSystemShareText(String textToShare){

        checkFileUriExposure();
        new Share2.Builder(currentActivity)
                .setContentType("text/plain")
                .setTextContent(textToShare)
                .setTitle("Share to")
                .build()
                .shareBySystem();
    }
    //#define KPLATFORM_SYSTEM_SHARE        (0)
    //#define KPLATFORM_WETCHAT_FRIEND    (1)
    //#define KPLATFORM_WETCHAT_TIMELINE  (2)
    //#define KPLATFORM_QQ_FRIEND         (3)
    //#define KPLATFORM_QQ_ZONE           (4)
    //#define KPLATFORM_WEIBO             (5)
    public void LaunchSystemShareImage(String pngAbsolutePath,String textDesc,int platformType){
        // Shares a PNG, optionally aimed at one app by platformType (0 means the system chooser).
        // On API 24+ it copies the image to a fixed file under the app's external files dir and
        // shares it through a FileProvider URI. Unsupported or missing targets show a toast and
        // return without sharing.
        String shareFileName = pngAbsolutePath;

        boolean useFileProvider = false;
        Uri fileProviderURI = null;
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N){
            Log.d("LaunchSystemShareImage", "Build.VERSION.SDK_INT=" + Build.VERSION.SDK_INT);

            String dir = currentActivity.getExternalFilesDir(null) + "/share2";
            String newFilePath = dir + "/_share_image.png";
            Log.d("LaunchSystemShareImage", "dir="+dir);
            Log.d("LaunchSystemShareImage", "newFilePath="+newFilePath);

            File file = new File(newFilePath);
            try {
                File dirFile = new File(dir);
                if(!dirFile.exists()){
                    dirFile.mkdirs();
                }
                // The copy always goes to the same name, so the previous shared image is deleted
                // first and only the latest share's image is kept.
                if(file!=null && file.exists()){
                    file.delete();
                }
                // try-with-resources closes both streams; transferTo copies the whole source file.
                // Any exception is only printed, so the URI built below can point to a missing or
                // partial file.
                try (FileInputStream inFis = new FileInputStream(pngAbsolutePath)) {
                    file.createNewFile();
                    try (FileOutputStream outFos = new FileOutputStream(newFilePath)) {
                        FileChannel in = inFis.getChannel();
                        FileChannel out = outFos.getChannel();
                        in.transferTo(0, in.size(), out);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            final   String packageName= currentActivity.getApplicationContext().getPackageName();

            // The authority is the package name plus ".fileprovider". It must match a provider
            // declared in the manifest whose paths cover the share2 folder, or getUriForFile
            // throws IllegalArgumentException.
            if(packageName.endsWith(".mj")||packageName.endsWith(".mmy")||packageName.endsWith(".wyy")||packageName.endsWith(".mjleading")){
                fileProviderURI  = FileProvider.getUriForFile(currentActivity, packageName+".fileprovider", file);
            }else{
                fileProviderURI = FileProvider.getUriForFile(currentActivity, packageName+".fileprovider", file);
            }
            // Grants read access on the URI to four fixed package names so those apps can open the
            // image. A failure on any grant is logged and skips the grants after it, but the share
            // continues.
            try{
                currentActivity.grantUriPermission("com.tencent.mm", fileProviderURI, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                currentActivity.grantUriPermission("com.tencent.mobileqq", fileProviderURI, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                currentActivity.grantUriPermission("com.qzone", fileProviderURI, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                currentActivity.grantUriPermission("com.sina.weibo", fileProviderURI, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }catch(Exception e){
                Log.d("LaunchSystemShareImage", "grantUriPermission error = " + e.getMessage());
            }

            shareFileName = fileProviderURI.toString();
            useFileProvider = true;
        }

        // Below API 24 no copy is made, and the original path is turned into a URI through
        // getShareFileUri.
        checkFileUriExposure();
        Share2.Builder shareImage = new Share2.Builder(currentActivity)
                .setContentType("image/*")
            .setTextContent(textDesc)
            .setTitle("Share to");
        if(useFileProvider){
            shareImage.setShareFileUri(fileProviderURI);
        }else{
            shareImage.setShareFileUri(getShareFileUri(shareFileName));
        }
        boolean notSupport = false;
        // Each ShareComponentUtil helper returns false when its target cannot be used. For the
        // Weibo case only installation is checked, and the package is set later by the
        // post-processor. Any platformType value that matches no case counts as unsupported.
        switch (platformType) {
            case 0://system share
                break;
            case ShareComponentUtil.SHARE_PLATFORM_TYPE_WECHAT_FRIEND://wechat friend
                notSupport = !ShareComponentUtil.shareImageToWeChatFriend(currentActivity, shareImage);
                break;
            case ShareComponentUtil.SHARE_PLATFORM_TYPE_WECHAT_TIMELINE://wechat timeline
                notSupport = !ShareComponentUtil.shareImageToWeChatTimeline(currentActivity, shareImage);
                break;
            case ShareComponentUtil.SHARE_PLATFORM_TYPE_QQ://qq friend
                notSupport = !ShareComponentUtil.shareImageToQQFriend(currentActivity, shareImage);
                break;
            case ShareComponentUtil.SHARE_PLATFORM_TYPE_QZONE://qq zone
                notSupport = !ShareComponentUtil.shareImageToQZone(currentActivity, shareImage);
                break;
            case ShareComponentUtil.SHARE_PLATFORM_TYPE_WEIBO://weibo
                notSupport = !ShareComponentUtil.isAppInstall(currentActivity, "com.sina.weibo");
                break;
            default:
                notSupport = true;
        }
        if(notSupport){
            Toast.makeText(
                    currentActivity,
                    "应用尚未安装",
                    Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        // The hook adds the description under both EXTRA_TEXT and "Kdescription" and, for the
        // Weibo type, restricts the intent to "com.sina.weibo".
        shareImage.setPostProcessor(new Share2IntentProcessor(){
            @Override
            public void PostProcessIntent(Intent intent,Share2 share){
                intent.putExtra( Intent.EXTRA_TEXT, textDesc);
                intent.putExtra("Kdescription",textDesc);

                if(platformType == ShareComponentUtil.SHARE_PLATFORM_TYPE_WEIBO)intent.setPackage("com.sina.weibo");
            }
        });
        shareImage.build().shareBySystem();

    }

    /**
     * Delegates to ClipboardTools without passing a context.
     */
    public String getTextFromClipboard(){
        return ClipboardTools.getTextFromClipboard();
    }

    /**
     * Returns false when the package manager throws NameNotFoundException, because packageInfo
     * then stays null.
     */
    public boolean isAppInstalled(String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = currentActivity.getApplicationContext().getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }
    /**
     * Passes the platform code straight through to AppJumpUtil with the current activity.
     */
    public void JumpByPlatform(int platformType) {
        AppJumpUtil.JumpByPlatform(currentActivity, platformType);
    }

    /**
     * Asks the Facebook SDK's LoginManager to re-request expired data access, using the current
     * activity.
     */
    public void reauthorizeFacebookDataAccess()
    {
        LoginManager.getInstance().reauthorizeDataAccess(currentActivity);

    }
    /**
     * Reads the whole asset into memory and closes the stream. It returns null if the asset cannot
     * be opened or read.
     */
    public byte[] loadAssetInPackage(String name){
        try (InputStream is = assetManager.open(name)) {
            return IOUtils.toByteArray(is);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the token held by UmengPushUtils, or "" while it is null or empty.
     */
    public String getPushDeviceToken(){
        if (!TextUtils.isEmpty(UmengPushUtils.DeviceToken)) {
            return UmengPushUtils.DeviceToken;
        }
        return "";
    }

    /**
     * Shows a toast and returns false when "com.tencent.mobileqq" is not installed. Otherwise it
     * appends key, as given, to a fixed deep-link URI and returns false if startActivity throws,
     * for example when no activity handles the link.
     */
    public boolean joinQQGroup(String key) {
        //新建QQ群，选择需要加入的QQ群，在打开的页面中可以查询这个key
        //打开页面的链接

        if(!ShareComponentUtil.isAppInstall(currentActivity, "com.tencent.mobileqq")){
            Toast.makeText(
                    currentActivity,
                    "应用未安装，请安装后重试",
                    Toast.LENGTH_SHORT)
                    .show();
            return false;
        }
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D"+key));
        try {
            currentActivity.startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            return false;
        }
    }

    /**
     * A uid above 0 means the package is installed. The package then counts as running if it is
     * the base of a recent task or owns a running service.
     */
    public boolean IsCurrentAppRuning(String packageName){
        boolean isRun = false;
        int pkgUid = getPackageUid(packageName);
        if(pkgUid > 0) {
            boolean isAppRun = isAppRunning(packageName);
            boolean isProRun = isProcessRunning(pkgUid);
            if (isAppRun || isProRun) {
                isRun = true;
            }
        }
        return isRun;
    }

    /**
     * check if application is working
     * @return true: working
     * false: not work
     */
    public boolean isAppRunning(String packageName) {
        // Checks at most 100 tasks and matches each one on its base activity's package name.
        ActivityManager am = (ActivityManager)currentActivity.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(100);
        if (runningTasks.size() <= 0) {
            return false;
        }
        for (ActivityManager.RunningTaskInfo info : runningTasks) {
            if (info.baseActivity.getPackageName().equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**    
     * @return application 's uid
     */
    public int getPackageUid(String packageName) {
        try {
            ApplicationInfo applicationInfo = currentActivity.getPackageManager().getApplicationInfo(packageName, 0);
            if (applicationInfo != null) {
                Log.d("unity.support", "" + applicationInfo.uid);
                return applicationInfo.uid;
            }
        } catch (Exception ex) {
        }
        return -1;
    }

    /**    
     * @param uid    / application uid
     */
    public boolean isProcessRunning(int uid) {        
        ActivityManager am = (ActivityManager)currentActivity.getSystemService(Context.ACTIVITY_SERVICE);
        // Scans at most 200 running services and matches on the owning uid, not on the package
        // name.
        List<ActivityManager.RunningServiceInfo> runningServiceInfos = am.getRunningServices(200);

        if (runningServiceInfos.size() > 0) {
            for (ActivityManager.RunningServiceInfo appProcess : runningServiceInfos) {
                if (uid == appProcess.uid) {
                    return true;
                }
            }
        }
        return false;    
    }




    /**
     * Matches the package name against five fixed suffixes; install uses the result to choose the
     * FileProvider branch.
     */
    private boolean isCurrentPackageMj(String packageName){
        if( packageName.endsWith(".wyy")||
            packageName.endsWith(".mjleading")||
            packageName.endsWith(".mmy")||
            packageName.endsWith(".mj")||
            packageName.endsWith(".douyin")
            ){
            return true;
        }
        return false;
    }


    /**
     * Does nothing unless the file name ends in ".apk". It builds a FileProvider URI with the same
     * ".fileprovider" authority rule as image sharing and starts the installer view in a new task;
     * any exception is printed and swallowed.
     */
    public void install(String filePath) {
        File apkFile = new File(filePath);
        try {
            if (apkFile.getName().endsWith(".apk")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri fileProviderURI;
                final   String packageName= currentActivity.getApplicationContext().getPackageName();
                if(isCurrentPackageMj(packageName)){
                    fileProviderURI  = FileProvider.getUriForFile(currentActivity, packageName+".fileprovider", apkFile);
                }else{
                    fileProviderURI = FileProvider.getUriForFile(currentActivity, packageName+".fileprovider", apkFile);
                }

                // From API 24 the installer needs a temporary read grant to open the content URI.
                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N){
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                intent.setDataAndType(fileProviderURI, "application/vnd.android.package-archive");
                currentActivity.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // 获取imei
    public String GetImei(Context context) {
        String data = ImsiUtil.getImei(context);
        Log.i(TAG, "Imei : " + (data==null ? "is null" : data));
        return data;
    }

    /**
     * These hooks do nothing or return "" here; as public non-final methods, a subclass can
     * override them.
     */
    public void SetHandleAgreement(boolean enabled){}
    public void UmengShareText(String text,int platformType){}
    public void UmengShareImage(byte [] bytes,String description,int platformType){}
    public String GetMacAddr(){
        return "";
    }

    public String getDiveceInfo() {
        return "";
    }

    /**
     * Called by onCreate and setup, so overriding it changes both the log tag and the tag given to
     * GoogleBillingManager.
     */
    public String getLogTag(){
        return "[MStory]";
    }

    /**
     * Listener for GoogleBillingManager. It caches SKU details and the latest purchase list,
     * tracks consumed tokens and retry budgets, and holds at most one deferred request of each
     * kind (load details, purchase, consume) to replay after the first OK purchase result.
     */
    private class GoogleBillingDataAdapter implements GoogleBillingManager.BillingUpdatesListener  {
        private MStoryBaseComponent component;
        private List<SkuDetails> skuDetailsListInApp = null;
        private List<SkuDetails> skuDetailsListSubs = null;
        private List<Purchase> purchaseList;
        private List<String> skuList;
        /**
         * Order ids of the last purchase list seen, used to skip reporting a list that has not
         * changed.
         */
        private List<String> purchaseOrderIdList = new ArrayList<String>();  // contains a copy of purchaseList oderIDs


        public GoogleBillingDataAdapter(MStoryBaseComponent component)
        {
            this.component = component;
        }

        /**
         * Overwrites any earlier budget for the token.
         */
        public void setConsumeRetryLimit(String token,int limit){
            this.consumeRetryLimit.put(token, limit);
        }
        /**
         * Tokens with no entry start at CONSUME_RETRY_LIMIT.
         */
        public int getConsumeRetryLimit(String token){
            if(this.consumeRetryLimit.containsKey(token))
                return this.consumeRetryLimit.get(token);
            return CONSUME_RETRY_LIMIT;
        }

        /**
         * Maps each token to its remaining consume retries; the entry is removed on success or
         * when the budget is used up.
         */
        private Hashtable<String,Integer> consumeRetryLimit = new Hashtable<>();
        /**
         * Nothing removes entries, so a token stays filtered for the lifetime of this adapter.
         */
        private List<String> consumedTokenList = new ArrayList<String>();  // tokens already sent for consumption


        // 在进货完成之后继续拉取详细信息
        // 在进货完成之后继续下单购买
        // 在进货完成之后继续消费
        String  skusListParam;

        /**
         * Starting consume budget; consume decrements it before the first result arrives, which
         * allows at most four attempts.
         */
        final int CONSUME_RETRY_LIMIT = 4;
        /**
         * Each deferred flag is paired with its saved arguments; setting it again overwrites the
         * earlier request.
         */
        boolean needRequestDetailAfterPurchaseGot = false;
        public void setNeedRequestDetailAfterPurchaseGot(boolean v,String paramSkusList)
        {
            needRequestDetailAfterPurchaseGot = v;
            this.skusListParam = paramSkusList;
        }

        boolean needMakePurchaseAfterPurchaseGot = false;
        String makePurchase_orderId,makePurchase_sku,makePurchase_uid,makePurchase_channel,makePurchase_skuType;
        public void setNeedMakePurchaseAfterPurchaseGot(boolean v,String orderId,String sku,String uid,String channel,String skuType)
        {
            needMakePurchaseAfterPurchaseGot = v;
            makePurchase_orderId = orderId;
            makePurchase_uid = uid;
            makePurchase_sku = sku;
            makePurchase_channel =channel;
            makePurchase_skuType = skuType;
        }

        boolean needConsumeAfterPurchaseGot = false;
        /**
         * Holds the purchase token that consume passed in when it deferred.
         */
        String consume_sku;
        public void setNeedConsumeAfterPurchaseGot(boolean v,String sku)
        {
            needConsumeAfterPurchaseGot = v;
            consume_sku = sku;
        }

        public List<String> getSkuList()
        {
            return skuList;
        }

        @Override
        public void onBillingClientSetupFinished(int responseCode) {
            Log.d(TAG,"onBillingClientSetupFinished.");
            if(responseCode == BillingResponseCode.OK)
            {
                //回调
                UnityPlayer.UnitySendMessage(UNITY_OBJECT_NAME, "OnSetupComplete", String.valueOf(responseCode));

            }
        }

        public void AddConsumeToken(String token)
        {
            this.consumedTokenList.add(token);
        }
        @Override
        public void onConsumeFinished(String token, int result) {
            Log.d(TAG,"Consumption finished. result: " + result);

            if (result == BillingResponseCode.OK) {
                if(this.consumeRetryLimit.containsKey(token)) {
                    this.consumeRetryLimit.remove(token);
                }
                Log.d(TAG,"Consumption successful. Provisioning.");
            }
            else{
                //继续重试，直到次数用完为止
                Log.d(TAG,"onConsumeFinished Error:" + result);


                if(this.consumeRetryLimit.containsKey(token)) {
                    if (this.consumeRetryLimit.get(token)>0) {

                        Log.d(TAG, "Retry consume, timeLimit=" + String.valueOf(this.consumeRetryLimit.get(token)));
                        // The recursive consume stores a lower budget, so the retries stop after
                        // at most four attempts.
                        MStoryBaseComponent.this.consume(token);
                    }
                    else{ // retries used up, remove this one
                        this.consumeRetryLimit.remove(token);
                    }
                }



            }
            Log.d(TAG,"End consumption flow.");
        }

        /**
         * True only when both lists are non-null, have the same size, and every id in aList
         * appears among bList's order ids. Duplicates are not counted, so ["a","a"] against orders
         * a and b also returns true.
         */
        private  boolean  comparePurchaseList(List<String> aList,List<Purchase> bList)
        {
             if(aList==null || bList==null)
                 return  false;

            Log.d(TAG,"comparePurchaseList, size=" + aList.size()+","+bList.size());
            if(aList.size()!=bList.size()) return false;
            int count  = aList.size();
            for(int i=0;i<count;++i)
            {
                 String e = aList.get(i);
                 boolean flag = false;
                 for(int j=0;j<bList.size();++j)
                 {
                     if(e.equals(bList.get(j).getOrderId()))
                     {
                         flag = true;
                     }

                 }
                 if(flag==false)
                 {
                     return  false;
                 }
            }
            return true;

        }

        @Override
        public void onPurchasesUpdated(List<Purchase> purchases, int resultCode) {

            if(purchases!=null) {
                for (int i = 0; i < purchases.size(); ++i) {

                    Log.d(TAG,"onPurchasesUpdated purchaseList purchaseList."+i+"="+purchases.get(i).getOrderId());

                }
                Log.d(TAG,"onPurchasesUpdated purchaseList.length="+purchases.size());
            }
            if(purchases!=null) {
                // Removes matches from the caller's list in place, advancing i only when an item
                // is kept. For tokens t1,t2,t3 with t2 consumed, i goes 0, then stays at 1 after
                // the removal, then reaches t3, leaving [t1,t3].
                for (int i = 0; i < purchases.size(); ) {
                    if (this.consumedTokenList.indexOf(purchases.get(i).getPurchaseToken()) >= 0) {   // remove already consumed
                        Log.d(TAG, "onPurchasesUpdated remove consumed:" + i);
                        purchases.remove(i);
                    } else
                        ++i;
                }
            }

            // Compared before the cached ids are overwritten below, so it reflects the previous
            // report.
            boolean sameOne = comparePurchaseList(this.purchaseOrderIdList,purchases);
            if(sameOne)
                Log.d(TAG,"onPurchasesUpdated comparePurchaseList is same, skip.");

            // The cache is replaced even on non-OK results, and a null list becomes an empty one.
            this.purchaseList = new ArrayList<>();
            this.purchaseOrderIdList.clear();
            if(purchases!=null){
                this.purchaseList.addAll(purchases);
                for (Purchase i : this.purchaseList) {
                    this.purchaseOrderIdList.add(i.getOrderId());
                }
            }

            if(resultCode == BillingResponseCode.OK){
                Log.i(TAG,"purchaseList got, Setup successful.");
                MStoryBaseComponent.this.isSetupComplete = true;
                MStoryBaseComponent.this.isSupported = true;
                // Always true at this point, so OnSetupComplete is sent on every OK purchase
                // result.
                if (MStoryBaseComponent.this.isSetupComplete) {
                    UnityPlayer.UnitySendMessage(UNITY_OBJECT_NAME, "OnSetupComplete", String.valueOf(BillingResponseCode.OK));
                }

                if(needRequestDetailAfterPurchaseGot) {
                    needRequestDetailAfterPurchaseGot= false;
                    // Replays the deferred detail load; loadProductList posts it to the background
                    // thread.
                    component.loadProductList(skusListParam);
                    skusListParam = null;
                }
                //下单购买
                if(needMakePurchaseAfterPurchaseGot) {
                    needMakePurchaseAfterPurchaseGot = false;
                    // Replays the saved purchase; the manager now exists, so makePurchase goes
                    // straight to initiatePurchaseFlow.
                    component.makePurchase(makePurchase_orderId,makePurchase_sku,makePurchase_uid,makePurchase_channel,makePurchase_skuType);
                    makePurchase_orderId = null;
                    makePurchase_sku = null;
                    makePurchase_uid = null;
                    makePurchase_channel = null;
                }
                //消费
                if(needConsumeAfterPurchaseGot) {
                    needConsumeAfterPurchaseGot = false;
                    // The replayed consume decrements the token's retry budget again.
                    MStoryBaseComponent.this.consume(consume_sku);
                }

                //确保PurchaseList回调给游戏
                if(sameOne == false && this.purchaseList!=null)
                    EnsureCallPurchaseListInGame();
            }
            else{
                // Unity gets {"ret":"2"} when the user cancels and {"ret":"-1"} for any other
                // non-OK code.
                int resultCodeToGame = -1;
                if(resultCode == BillingResponseCode.USER_CANCELED){
                    resultCodeToGame = 2;
                }

                Log.i(TAG,"onPurchasesUpdated resultCode="+resultCode+",resultCodeToGame="+resultCodeToGame);
                try{
                    JSONObject retCodeJsonobject = new JSONObject();
                    retCodeJsonobject.put("ret",String.valueOf(resultCodeToGame));

                    UnityPlayer.UnitySendMessage(UNITY_OBJECT_NAME, "OnTransactionComplete", retCodeJsonobject.toString());
                }catch(Exception ex)
                {
                    Log.e(TAG,ex.getMessage());
                }
            }
        }

        /**
         * Sends one OnTransactionComplete message per cached purchase. A JSON error is logged, and
         * the partly filled object is still sent.
         */
        public void EnsureCallPurchaseListInGame(){
            Log.d(TAG,"EnsureCallPurchaseListInGame");

            if(this.purchaseList != null){
                for (Purchase purchase : this.purchaseList) {
                    Log.d(TAG,"found purchased item -> "+purchase.getOrderId());

                    JSONObject jsonobject = new JSONObject();
                    try{
                        jsonobject.put("purchaseTime", purchase.getPurchaseTime());
                        jsonobject.put("orderId", purchase.getOrderId());
                        jsonobject.put("originalJson", purchase.getOriginalJson());
                        jsonobject.put("packageName", purchase.getPackageName());
                        jsonobject.put("signature", purchase.getSignature());
                        // Only the purchase's first SKU is reported.
                        jsonobject.put("sku", purchase.getSkus().get(0));
                        jsonobject.put("token", purchase.getPurchaseToken());

                    }catch (JSONException e){
                        Log.e(TAG,e.getMessage(),e);
                    }

                    Log.d(TAG,"OnTransactionComplete:"+purchase.getOrderId());
                    UnityPlayer.UnitySendMessage(UNITY_OBJECT_NAME, "OnTransactionComplete", jsonobject.toString());

                }
            }
        }

        public void SetSkuList(List<String> skuList)
        {
            this.skuList = skuList;
        }
        public void SetSkuDetailListInApp(List<SkuDetails> skuDetailsList)
        {
            this.skuDetailsListInApp = skuDetailsList;
        }
        public void SetSkuDetailListSubs(List<SkuDetails> skuDetailsList)
        {
            this.skuDetailsListSubs = skuDetailsList;
        }

        /**
         * Reports only once in-app details, subscription details and the purchase list are all
         * present. It sends a JSON array of in-app entries followed by subscription entries, each
         * with description, price, sku, title and type; an entry that fails to serialize is left
         * out.
         */
        public void CheckProductListCallback()
        {
            Log.d(TAG,"CheckProductListCallback");
            if(this.skuDetailsListInApp != null && this.skuDetailsListSubs != null && this.purchaseList != null) {
                Log.d(TAG,"this.skuDetailsListInApp != null && this.skuDetailsListSubs != null && this.purchaseList != null");


                List<SkuDetails> combinedList = new ArrayList<>();
                combinedList.addAll(skuDetailsListInApp);
                combinedList.addAll(skuDetailsListSubs);
                Log.d(TAG,"CheckProductListCallback combindedList.size="+combinedList.size());

                JSONArray jsonarray = new JSONArray();
                SkuDetails detail;
                for (int i = 0; i < combinedList.size(); i++) {
                    detail = combinedList.get(i);
                    Log.d(TAG,"skuDetailsListInApp Detail:"+detail.toString());

                    JSONObject jsonobject = new JSONObject();
                    try{
                        jsonobject.put("description", detail.getDescription());
                        jsonobject.put("price", detail.getPrice());
                        jsonobject.put("sku", detail.getSku());
                        jsonobject.put("title", detail.getTitle());
                        jsonobject.put("type", detail.getType());

                        jsonarray.put(jsonobject);
                    }catch (JSONException e){
                        Log.e(TAG,e.getMessage(),e);
                    }
                }
                UnityPlayer.UnitySendMessage(UNITY_OBJECT_NAME, "OnProductInfoBack", jsonarray.toString());
                String jsonstr = jsonarray.toString();

                Log.d(TAG,"query products return -> "+jsonstr);

            }
        }

        /**
         * Clears the SKU data and deferred list; the purchase caches, tokens and retry budgets
         * stay, but disposeRunnable drops the whole adapter right after.
         */
        public void destroy() {
            component = null;
          skuList = null;
            skuDetailsListInApp = null;
            skusListParam = null;
        }
    }


    /**
     * Shared teardown for init and onDestroy, run on the caller's thread. It resets the three
     * flags and destroys and nulls the manager and adapter, so the next billing call starts again
     * from setup().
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


    private boolean socialShareInitialized;

    private final String SHARE_TITLE = "Share to";


}
