/*
 * Sets up a shared SDK object that takes keys from its constructor arguments or the app manifest,
 * then starts the AppsFlyer, Facebook, ThinkingAnalytics and Firebase messaging clients and sends
 * stored in-app purchase data to a configured tracking URL. All configuration lives in companion
 * fields, so the static getters read state that every construction shares. sdkInitialize goes
 * through the private secondary constructor, which stores the caller's values only before the
 * first initialization. The primary init block then validates the Activity, fills empty values
 * from manifest metadata and fixed fallbacks, marks the SDK initialized and fires the callback,
 * and only after that starts the third-party clients.
 */
package com.dorteren.android

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.StrictMode
import android.util.Base64
import android.util.Log

import cn.thinkingdata.android.ThinkingAnalyticsSDK

import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.appsflyer.attribution.AppsFlyerRequestListener
import com.dorteren.android.api.BaseInteractor
import com.dorteren.android.base.BasePresenter
import com.dorteren.android.constants.Constants
import com.dorteren.android.utilities.DateTimeUtils
import com.dorteren.android.utilities.DeviceUtils
import com.dorteren.android.utilities.HashUtils
import com.dorteren.android.utils.NetworkUtils
import com.facebook.FacebookSdk
import com.facebook.internal.Validate
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale

class DorteRen private constructor(context: Activity) {
    private val LOG_TAG = "GSDK:::"
    /**
     * Manifest meta-data names read by loadDefaultsFromMetadata; most of them fill their companion
     * field only while that field is still empty.
     */
    private val APPLICATION_KEY_APPSFLYER = "com.aurora.sdk.KeyAppsflyer"

    private val APPLICATION_APP_KEY = "com.aurora.sdk.AppKey"
    private val APPLICATION_APP_SECRET_KEY = "com.aurora.sdk.AppSecretKey"
    private val APPLICATION_APP_GOOGLE_KEY = "com.aurora.sdk.AppGoogleKey"
    private val APPLICATION_APP_SHOW_CLOSE = "com.aurora.sdk.AppShowClose"
    private val APPLICATION_THINKING_APP_ID = "com.aurora.sdk.Thinking"
    private val APPLICATION_THINKING_SERVER = "com.aurora.sdk.ThinkingServer"
    private val APPLICATION_DOMAIN_API = "com.aurora.sdk.DomainAPI"

    /**
     * Manifest key for the offset of callback request codes. If not specified in the manifest,
     * the default is 64250.
     */
    val CALLBACK_OFFSET_PROPERTY = "com.aurora.sdk.CallbackOffset"
    /**
     * Also serves as the "not chosen yet" marker: the init block resets the offset to this value,
     * so loadDefaultsFromMetadata reads the manifest entry on every construction.
     */
    private val DEFAULT_CALLBACK_REQUEST_CODE_OFFSET = 64250

    companion object {
        /**
         * trackerIAP sets this just before its request goes out; while it is true, further
         * trackerIAP calls return at once.
         */
        @JvmStatic
        var isTracking = false
        /**
         * Filled only from manifest metadata; initThinkData needs both this and thinkingServer.
         */
        private var thinkingAppID = ""
        private var callbackRequestCodeOffset = 0

        @JvmStatic
        var showPopup = false
        /**
         * Holds the first constructed DorteRen; later constructions leave it as it is.
         */
        private var instance: DorteRen? = null
        /**
         * The getter gets its own JVM name because the default getAppKey getter would clash with
         * the explicit getAppKey() below. The setter is private, so only construction and the
         * manifest load change the key.
         */
        var appKey = ""
            @JvmName("appKeyValue") get
            private set
        private var thinkingServer = ""
        /**
         * Renamed getter for the same clash, here with getAppSecretKey().
         */
        var appSecretKey = ""
            @JvmName("appSecretKeyValue") get
            private set
        private var google_key = ""
        private var appsflyerKey = ""
        @JvmStatic
        var showClose = true
            private set
        private var enableChangAccount: Boolean = true
        private var isDebugEnabled = false
        @JvmStatic
        var isDialogMessage = false
            private set
        /**
         * The init block sets this before the callback runs. The secondary constructor reads it so
         * that caller values are stored only on the first initialization.
         */
        private var sdkInitialized = false
        private var callback: InitializeCallback? = null
        /**
         * Renamed getter to avoid clashing with getApplicationContext(). It holds the application
         * context, so the shared field keeps no reference to the Activity.
         */
        var applicationContext: Context? = null
            @JvmName("applicationContextValue") get
            private set

        @JvmStatic
        @Synchronized
        fun getApplicationSignature(context: Context?): String? {
            // Validate is the Facebook SDK's internal helper, so this precondition concerns that
            // SDK, not the sdkInitialized flag of this class.
            Validate.sdkInitialized()
            if (context == null) {
                return null
            }
            val packageManager = context.packageManager ?: return null
            val packageName = context.packageName
            val packageInfo = try {
                packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
            } catch (e: PackageManager.NameNotFoundException) {
                return null
            }
            // An app with no signing certificates gives null rather than a hash of nothing.
            if (packageInfo.signatures == null || packageInfo.signatures!!.isEmpty()) {
                return null
            }
            val messageDigest = try {
                MessageDigest.getInstance("SHA-1")
            } catch (e: NoSuchAlgorithmException) {
                return null
            }
            // Only the first certificate is hashed. The 20-byte SHA-1 digest becomes 27 URL-safe
            // Base64 characters, because unpadded output drops the single trailing '='.
            messageDigest.update(packageInfo.signatures!![0].toByteArray())
            val signature = Base64.encodeToString(
                messageDigest.digest(),
                Base64.URL_SAFE or Base64.NO_PADDING
            )
            return signature
        }

        @JvmStatic
        val appGoogleKey: String
            @Synchronized get() {
                return google_key
            }

        @JvmStatic
        @Synchronized
        fun getAppKey(): String {
            return appKey
        }

        @JvmStatic
        val enableChangeAccount: Boolean
            @Synchronized get() {
                return enableChangAccount
            }

        @JvmStatic
        @Synchronized
        fun getAppSecretKey(): String {
            return appSecretKey
        }

        @JvmStatic
        val packageName: String
            get() {
                // Gives "unknown" until a construction has stored the application context.
                return if (applicationContext == null) "unknown" else applicationContext!!.packageName
            }

        @JvmStatic
        @Synchronized
        fun getCallbackRequestCodeOffset(): Int {
            // Goes through the same Facebook check as getApplicationSignature before returning the
            // offset.
            Validate.sdkInitialized()
            return callbackRequestCodeOffset
        }

        @JvmStatic
        @Synchronized
        fun getApplicationContext(): Context? {
            return applicationContext
        }

        @JvmStatic
        @Synchronized
        fun isDebugEnabled(): Boolean {
            return isDebugEnabled
        }

        @JvmStatic
        @Synchronized
        fun setIsDialogMessage(isDialog: Boolean) {
            isDialogMessage = isDialog
        }

        @JvmStatic
        val isInitialized: Boolean
            @Synchronized get() {
                return sdkInitialized
            }

        @JvmStatic
        @Synchronized
        fun getAppsflyerKey(): String {
            return appsflyerKey
        }

        @JvmStatic
        fun sdkInitialize(
            context: Activity,
            appKey: String = "",
            appSecretKey: String = "",
            google_key: String = "",
            appsflyerKey: String = "",
            callBack: InitializeCallback? = null
        ): DorteRen {

            // Each call builds a new object. Only the first one becomes instance, and later calls
            // change the stored keys only if initialization never completed.
            return DorteRen(context, appKey, appSecretKey, google_key, appsflyerKey, callBack)
        }

        @JvmStatic
        @Synchronized
        fun setEnableChangeAccount(enable: Boolean) {
            enableChangAccount = enable
        }

        @JvmStatic
        @Synchronized
        fun setIsDebugEnabled(enable: Boolean) {
            isDebugEnabled = enable
            // Turning debugging on prints the three current keys right away.
            if (isDebugEnabled) {
                showLog("aurora appkey", appKey)
                showLog("aurora google key", appGoogleKey)
                showLog("aurora appsflyer", appsflyerKey)
            }
        }

        @JvmStatic
        @Synchronized
        fun showLog(tag: String, message: String?) {
            if (isDebugEnabled) {
                // Goes to standard output rather than Log, and tag and message are joined with no
                // separator, so ("aurora appkey", "k1") prints "aurora appkeyk1".
                println(tag + message)
            }
        }

        fun initThinkData(context: Activity) {
            // Both values need at least six characters; an id of "abcde" (five) takes the else
            // branch.
            if (thinkingAppID.isNotEmpty() && thinkingServer.isNotEmpty() && thinkingAppID.length > 5
                && thinkingServer.length > 5
            ) {
                // The returned ThinkingAnalytics instance isn't kept here.
                ThinkingAnalyticsSDK.sharedInstance(context, thinkingAppID, thinkingServer)

            } else {
                println("SDK===" + " thinkingAppID or thinkingServer aren't valid")
            }
        }

        fun submitThinkData() {

        }


        @JvmStatic
        @Synchronized
        fun trackerIAP(context: Context) {
            if (isTracking) {
                return
            }
            var urlLink: String? = ""
            val configs = AccountManager.getInstance().configs
            // The current configs are tried first; previousConfigs is used only when that gives no
            // URL.
            configs?.let { urlLink = it.URL_IAP_Track }
            if (urlLink.isNullOrEmpty()) {
                val previousConfigs = AccountManager.getInstance().previousConfigs
                previousConfigs?.let { urlLink = it.URL_IAP_Track }
            }
            if (urlLink.isNullOrEmpty()) {
                return
            }
            val infoIAP = AccountManager.getInstance().infoIAP
            // Nothing to send when no purchase data is stored or it has no entries.
            if (infoIAP == null || infoIAP.length() == 0) {
                return
            }
            val presenter = BasePresenter()
            // When offline, nothing is sent and isTracking stays false, so a later call can try
            // again.
            if (NetworkUtils.isNetworkConnected(context)) {
                val currentTimeString = DateTimeUtils.getCurrentTimeString()
                val deviceID = DeviceUtils.getDeviceID(context)
                val ip = DeviceUtils.getIPAddress(true)
                // This flag is set before the asynchronous request, so overlapping calls return at
                // the first check instead of sending the same purchases twice.
                isTracking = true
                val hashstring =
                    HashUtils.getHashString(
                        "$deviceID" + "android" + "$ip" + currentTimeString,
                        appSecretKey
                    )
                // The same device, platform, IP and timestamp that were hashed are sent, so the
                // server can rebuild the hash input.
                presenter.trackerIAP(
                    infoIAP.toString(),
                    deviceID,
                    "android",
                    ip,
                    urlLink,
                    currentTimeString,
                    hashstring
                ) { result, _ ->
                    // Stored purchases are cleared once the server accepted them
                    if (result != null) {
                        AccountManager.getInstance().saveInfoIAP(null)
                    }
                }
            }
        }
    }

    init {

        // A thread policy that permits everything stops StrictMode from flagging disk or network
        // work that later runs on the main thread.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
            val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
            StrictMode.setThreadPolicy(policy)
        }
        // The Activity is checked before it is used for the manifest and permission
        // checks.
        DorteRenValidate.notNull(context, "applicationContext")

        // Both checks receive the debug flag as it stands now, so setIsDebugEnabled affects them
        // only if it was called before construction.
        DorteRenValidate.hasAuroraActivity(context, isDebugEnabled)
        DorteRenValidate.hasInternetPermissions(context, isDebugEnabled)
        applicationContext = context.applicationContext
        // Resetting to the default here makes the check in loadDefaultsFromMetadata pass, so a
        // manifest offset such as 70000 is taken; without one the offset stays 64250.
        callbackRequestCodeOffset = DEFAULT_CALLBACK_REQUEST_CODE_OFFSET
        // Load up defaults if appropriate.
        loadDefaultsFromMetadata(context)
        // Fall back to built-in keys when none were configured.
        if (appKey.isEmpty()) {
            // These fallbacks run after the metadata load, so the caller's argument wins, then the
            // manifest value, then this text. The other three keys follow the same order.
            appKey = "YOUR_APP_KEY"
        }

        if (appSecretKey.isEmpty()) {
            appSecretKey = "YOUR_APP_SECRET_KEY"
        }
        if (google_key.isEmpty()) {
            google_key =
                "YOUR_GOOGLE_CLIENT_ID"
        }
        if (appsflyerKey.isEmpty()) {
            appsflyerKey = "YOUR_APPSFLYER_DEV_KEY"
        }
        // These Facebook SDK flags are switched on for every app, whatever the manifest says.
        FacebookSdk.setAutoLogAppEventsEnabled(true)
        FacebookSdk.setAdvertiserIDCollectionEnabled(true)


        //init AppsFlyer
        val conversionListener: AppsFlyerConversionListener = object : AppsFlyerConversionListener {
            override fun onConversionDataSuccess(conversion_attribute: MutableMap<String, Any>?) {
                if (conversion_attribute != null) {
                    for ((key, value) in conversion_attribute) {
                        showLog(LOG_TAG, "conversion_attribute:  $key = $value")
                    }
                }
            }
            override fun onConversionDataFail(s: String) {
                showLog(LOG_TAG, "error onAttributionFailure :  $s")
            }

            override fun onAppOpenAttribution(data: MutableMap<String, String>?) {
                if (data != null) {
                    for ((key, value) in data) {
                        showLog(LOG_TAG, "onAppOpen_attribute: $key = $value")
                    }
                }
            }

            override fun onAttributionFailure(s: String) {
                showLog(LOG_TAG, "error onAttributionFailure :  $s")
            }
        }
        // Marked initialized before the callback, so a callback that calls isInitialized sees
        // true.
        sdkInitialized = true
        // trackerIAP below reads AccountManager's configs, and falls back to previousConfigs when
        // they have no tracking URL.
        AccountManager.getInstance().getConfig()
        callback?.onInitialized()
        // Runs after the fallbacks, so appsflyerKey is never empty here.
        initAppsflyer(context.application)
        trackerIAP(context)
        registerEndPoint()
        // Must follow loadDefaultsFromMetadata, the only place the Thinking id and server are
        // filled.
        initThinkData(context)

    }

    /**
     * Kotlin runs the primary constructor and its init block, delegated to through this(context),
     * before this body. The given values are therefore stored in the argument of this(...), ahead
     * of the metadata load (which fills only what is still empty), the placeholder fallbacks, the
     * configuration fetch and the AppsFlyer start.
     */
    private constructor(
        context: Activity,
        _appKey: String = "",
        _appSecretKey: String = "",
        _google_key: String = "",
        _appsflyerKey: String = "",
        _callBack: InitializeCallback? = null,
    ) : this(context.also {
        // When initialization has already happened, no stored value is changed.
        if (!sdkInitialized) {
            appKey = _appKey
            appSecretKey = _appSecretKey
            google_key = _google_key
            appsflyerKey = _appsflyerKey
            callback = _callBack
            // The client IP and MAC address are captured once, at the first initialization.
            Constants.setCLIENT_IP(DeviceUtils.getIPAddress(true))
            Constants.setMAC_ADDRESS(DeviceUtils.getMacAddr())
        }
    }) {

        // When initialization had already happened, the init block has run again (notifying the
        // stored callback again), then the caller's callback is notified and instance stays.
        if (instance != null) {
            if (_callBack != null) {
                _callBack.onInitialized()
            }
            return
        } else {
            // Only the first construction is recorded; sdkInitialize still returns whichever
            // object it built.
            instance = this
        }
    }

    /**
     * Registers a listener that only logs attribution results, then starts AppsFlyer with the
     * application context and logs whether the launch was sent.
     */
    fun initAppsflyer(application: Application) {
        //init AppsFlyer
        val conversionListener: AppsFlyerConversionListener =
            object : AppsFlyerConversionListener {
                override fun onAppOpenAttribution(conversionData: Map<String, String>) {
                    for (attrName in conversionData.keys)
                        Log.d(
                            LOG_TAG,
                            "attribute: " + attrName + " = " + conversionData[attrName]
                        )
                }

                override fun onAttributionFailure(errorMessage: String) {
                    Log.d(LOG_TAG, "error onAttributionFailure : $errorMessage")
                }

                override fun onConversionDataSuccess(conversionData: Map<String, Any>) {
                    for (attrName in conversionData.keys) Log.d(
                        LOG_TAG,
                        "attribute: " + attrName + " = " + conversionData[attrName]
                    )
                }

                override fun onConversionDataFail(errorMessage: String) {
                    Log.d(LOG_TAG, "error getting conversion data: $errorMessage")
                }
            }
        // init must come before start, because start uses the key and listener registered by init.
        AppsFlyerLib.getInstance().init(appsflyerKey, conversionListener, application.applicationContext);
        AppsFlyerLib.getInstance().start(application.applicationContext, appsflyerKey, object : AppsFlyerRequestListener {
            override fun onSuccess() {
                Log.d(LOG_TAG, "Launch sent successfully")
            }

            override fun onError(errorCode: Int, errorDesc: String) {
                Log.d(
                    LOG_TAG,
                    "Launch failed to be sent:\n" +
                            "Error code: " + errorCode + "\n"
                            + "Error description: " + errorDesc
                )
            }
        })
    }
    /**
     * Does the same as the Application overload, but passes the Activity itself as the context to
     * AppsFlyer.
     */
    fun initAppsflyer(activity: Activity) {
        //init AppsFlyer
        val conversionListener: AppsFlyerConversionListener =
            object : AppsFlyerConversionListener {
                override fun onAppOpenAttribution(conversionData: Map<String, String>) {
                    for (attrName in conversionData.keys)
                        Log.d(LOG_TAG, "attribute: " + attrName + " = " + conversionData[attrName])
                }

                override fun onAttributionFailure(errorMessage: String) {
                    Log.d(LOG_TAG, "error onAttributionFailure : $errorMessage")
                }

                override fun onConversionDataSuccess(conversionData: Map<String, Any>) {
                    for (attrName in conversionData.keys) Log.d(
                        LOG_TAG,
                        "attribute: " + attrName + " = " + conversionData[attrName]
                    )

                }

                override fun onConversionDataFail(errorMessage: String) {
                    Log.d(LOG_TAG, "error getting conversion data: $errorMessage")
                }
            }
        AppsFlyerLib.getInstance().init(appsflyerKey, conversionListener, activity)
        AppsFlyerLib.getInstance().start(activity, appsflyerKey, object : AppsFlyerRequestListener {
            override fun onSuccess() {
                Log.d(LOG_TAG, "Launch sent successfully")
            }

            override fun onError(errorCode: Int, errorDesc: String) {
                Log.d(
                    LOG_TAG, "Launch failed to be sent:\n" +
                            "Error code: " + errorCode + "\n"
                            + "Error description: " + errorDesc
                )
            }
        })
    }

    /**
     * Requests the Firebase messaging token from a new thread. The request is asynchronous, so the
     * thread ends right after starting it.
     */
    fun registerEndPoint() {
        Thread(Runnable {
// Get token

            FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener { task: Task<String> ->
                    if (!task.isSuccessful()) {

                        return@addOnCompleteListener
                    }
                }
        }).start()

    }


    /**
     * This function will look for specific metadata
     * in the manifest. If found, and if those particular
     * values aren't set in code, then these will be used instead.
     *
     * @param context
     */
    private fun loadDefaultsFromMetadata(context: Context?) {
        // A null context or a failed lookup leaves every field as it was.
        if (context == null) {
            return
        }
        val ai: ApplicationInfo
        ai = try {
            context.packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA
            )
        } catch (e: PackageManager.NameNotFoundException) {
            return
        }
        if (ai == null || ai.metaData == null) {
            return
        }
        // Nothing else assigns the Thinking values, so after the first successful load later
        // constructions keep the first values.
        if (thinkingAppID.isEmpty()) {
            val value = ai.metaData.getString(APPLICATION_THINKING_APP_ID)
            if (!value.isNullOrEmpty()) {
                thinkingAppID = value
            }
        }
        if (thinkingServer.isEmpty()) {
            val value = ai.metaData.getString(APPLICATION_THINKING_SERVER)
            if (!value.isNullOrEmpty()) {
                thinkingServer = value
            }
        }

        if (appKey.isEmpty()) {
            val appKeyObject = ai.metaData[APPLICATION_APP_KEY]
            if (appKeyObject is String) {
                val appKeyString = appKeyObject
                // Numeric manifest values would be parsed as integers, so a text prefix is allowed
                // and removed, case-insensitively: "arABC123" and "ARABC123" both give "ABC123".
                if (appKeyString.lowercase(Locale.ROOT).startsWith("ar")) {
                    appKey = appKeyString.substring(2)
                } else {
                    appKey = appKeyString
                }
            } else if (appKeyObject is Int) {
                throw AuroraException("App Key cannot be directly placed in the manifest." + "They must be prefixed by 'ar' or be placed in the string resource file.")
            }
        }
        if (BaseInteractor.domainAPI.isEmpty()) {
            // The "" default keeps domainAPI non-null when the manifest has no entry.
            BaseInteractor.domainAPI = ai.metaData.getString(APPLICATION_DOMAIN_API, "")
        }
        if (appSecretKey.isEmpty()) {
            val value = ai.metaData.getString(APPLICATION_APP_SECRET_KEY)
            if (!value.isNullOrEmpty()) {
                appSecretKey = value
            }
        }
        // True on every construction because of the reset in the init block; the manifest value,
        // or 64250 when absent, is read.
        if (callbackRequestCodeOffset == DEFAULT_CALLBACK_REQUEST_CODE_OFFSET) {
            callbackRequestCodeOffset = ai.metaData.getInt(
                CALLBACK_OFFSET_PROPERTY,
                DEFAULT_CALLBACK_REQUEST_CODE_OFFSET
            )
        }
        if (google_key.isEmpty()) {
            val value = ai.metaData.getString(APPLICATION_APP_GOOGLE_KEY)
            if (!value.isNullOrEmpty()) {
                google_key = value
            }
        }
        // Unlike the keys, this is overwritten on every load, and it falls back to true when the
        // entry is missing.
        showClose = ai.metaData.getBoolean(APPLICATION_APP_SHOW_CLOSE, true)
        if (appsflyerKey.isEmpty()) {
            val value = ai.metaData.getString(APPLICATION_KEY_APPSFLYER)
            if (!value.isNullOrEmpty()) {
                appsflyerKey = value
            }
        }

    }

    /**
     * Notified by the init block once the SDK is marked initialized. On a repeat initialization
     * both the stored callback and the newly passed one are notified.
     */
    interface InitializeCallback {
        fun onInitialized()
    }
}
