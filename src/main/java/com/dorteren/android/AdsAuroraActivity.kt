/*
 * Shows a full-screen screen that cycles through ads and reports show, close and failure events to
 * the ads callback kept by AccountManager. init reads the intent extras, sets up the views and the
 * WebView, and calls loadAds. loadAds takes the ad list from the stored config, or, when
 * isAdsConfig is false, from the server, loading the config first if none is stored. Each list is
 * shuffled and handed to runnable through the main-thread handler, which shows one ad at a time
 * and reposts itself every 7 seconds while more than one ad is left. The skip checkbox, the
 * WebView callbacks and the rotation all share adsShow, lstAds, indexAds and isLoadComplete.
 */
package com.dorteren.android

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ProgressBar

import com.dorteren.android.base.BaseActivity
import com.dorteren.android.base.BasePresenter
import com.dorteren.android.base.IOnBackPressed
import com.dorteren.android.customviews.LollipopFixedWebView
import com.dorteren.android.function.main.DorteRenPresenter
import com.dorteren.android.models.AdsAurora
import com.dorteren.android.utilities.DateTimeUtils
import com.dorteren.android.utilities.DeviceUtils
import com.dorteren.android.utilities.HashUtils
import com.dorteren.android.utils.NetworkUtils
import com.dorteren.android.utils.Utilities
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

import java.util.Collections

class AdsAuroraActivity : BaseActivity<BasePresenter>() {

    /**
     * Zone sent to the server by getAds; init takes it from the ZoneID extra.
     */
    var zoneID = ""
    /**
     * True takes the ad list from the stored config; false fetches it from the server.
     */
    var isAdsConfig = true
    /**
     * Any page whose URL starts with this prefix closes the screen instead of being shown.
     */
    val TEXT_CLOSE = "https://portal.example/"

    /**
     * False while the current ad page is still loading; true after its first finish, so that later
     * navigations count as user clicks.
     */
    var isLoadComplete: Boolean = false

    /**
     * The ad on screen, which the skip checkbox updates and saves.
     */
    var adsShow: AdsAurora? = null
    var lstAds: ArrayList<AdsAurora> = ArrayList()

    override fun layoutId(): Int {
        // Window features are requested here because Android only accepts requestWindowFeature
        // before the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        return R.layout.activity_ads_sdk_aurora
    }

    override fun providePresenter(): DorteRenPresenter {
        return DorteRenPresenter()
    }

    override fun init() {
        DorteRenValidate.sdkInitialized()
        if (intent != null) {
            isAdsConfig = intent.getBooleanExtra("isAdsConfig", true)
            // The ZoneID extra is required: if it is absent, the !! throws.
            zoneID = intent.getStringExtra("ZoneID")!!
            // loadAds only queues or fetches work, so the first ad is shown after the view setup
            // below has run.
            loadAds()
        }
        findViewById<ProgressBar>(R.id.activity_ads_loading).visibility = View.VISIBLE

        findViewById<ImageView>(R.id.activity_ads_aurora_ivClose)
                .setOnClickListener { onDialogClose() }
        findViewById<ImageView>(R.id.activity_ads_aurora_iv).visibility = View.GONE
        findViewById<LollipopFixedWebView>(R.id.activity_ads_aurora_wv).visibility = View.GONE
        findViewById<CheckBox>(R.id.activity_ads_aurora_chk_skip)
                .setOnCheckedChangeListener { buttonView, isChecked ->
                    if (adsShow != null) {
                        // Saves the box state on the current ad and, under the ad's id as a
                        // string, in AccountManager.
                        adsShow?.setSkipAds(findViewById<CheckBox>(R.id.activity_ads_aurora_chk_skip).isChecked())
                        AccountManager.getInstance().saveAdsSkip(
                                adsShow!!.getIdAds().toString(),
                                findViewById<CheckBox>(
                                        R.id.activity_ads_aurora_chk_skip
                                ).isChecked()
                        )
                        // The shown ad sits before indexAds, so the index moves back by what was
                        // removed and the next ad is still the next one shown.
                        val size = lstAds.size
                        lstAds = AccountManager.getInstance().removeSkipAds(lstAds)
                        // Worked example: four ads with indexAds 2 (ad 1 on screen); one ad is
                        // removed, so size goes 4 to 3 and indexAds 2 to 1.
                        indexAds -= size - lstAds.size
                    }
                }

        findViewById<LollipopFixedWebView>(R.id.activity_ads_aurora_wv).getSettings()
                .setJavaScriptEnabled(true)
        findViewById<LollipopFixedWebView>(R.id.activity_ads_aurora_wv).getSettings()
                .setAllowContentAccess(true)
        findViewById<LollipopFixedWebView>(R.id.activity_ads_aurora_wv).getSettings()
                .setCacheMode(WebSettings.LOAD_NO_CACHE)
        findViewById<LollipopFixedWebView>(R.id.activity_ads_aurora_wv).setWebViewClient(object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    request: WebResourceRequest?
            ): Boolean {
                val url = request?.url.toString()
                view?.let {
                    view.loadUrl(url)
                }
                // Loaded by hand above, so the WebView must not load it again.
                return true
            }

            // Trace for a URL ad: showAds sets isLoadComplete false, the start shows the spinner,
            // and the finish sets it true; a tapped link then starts with isLoadComplete true, so
            // it is opened outside and the screen closes.
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                if (url != null && url.startsWith(TEXT_CLOSE)) {
                    onDialogClose()
                } else if (isLoadComplete && url != null) {
                    // Handed off here, so this navigation's finish does not open it again.
                    isLoadComplete = false
                    openLink(url)
                } else {
                    findViewById<ProgressBar>(R.id.activity_ads_loading).visibility = View.VISIBLE
                    super.onPageStarted(view, url, favicon)
                }
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                // The first finish only clears the loading state; a later finish that no start
                // handed off is treated as a user navigation and opened externally.
                if (url != null && isLoadComplete) {
                    openLink(url)
                } else {
                    isLoadComplete = true
                    findViewById<ProgressBar>(R.id.activity_ads_loading).visibility = View.GONE

                    super.onPageFinished(view, url)
                }
            }

            override fun onReceivedError(
                    view: WebView,
                    request: WebResourceRequest,
                    error: WebResourceError
            ) {
                // A load error is only shown as a toast; the screen stays open.
                showToast("Got Error! $error")
                super.onReceivedError(view, request, error)
            }
        })

    }

    /**
     * The link goes to whatever app handles ACTION_VIEW for it, and the screen then closes through
     * onDialogClose, so the callback gets onClose.
     */
    fun openLink(url: String) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        onDialogClose()
    }

    fun showAds(ads: AdsAurora) {
        findViewById<ProgressBar>(R.id.activity_ads_loading).visibility = View.GONE
        adsShow = ads
        // Ads with isForceShow above zero cannot be skipped. INVISIBLE keeps the checkbox's space
        // in the layout.
        if (ads.isForceShow() > 0) {
            findViewById<CheckBox>(R.id.activity_ads_aurora_chk_skip).visibility = View.INVISIBLE
        } else {
            findViewById<CheckBox>(R.id.activity_ads_aurora_chk_skip).visibility = View.VISIBLE
        }

        // Setting the state fires the change listener when the state differs, which saves the skip
        // flag again for the ad just put in adsShow.
        findViewById<CheckBox>(R.id.activity_ads_aurora_chk_skip).isChecked = ads.isSkipAds()
        // onShow fires for every ad the rotation reaches, before its content has loaded.
        AccountManager.getInstance().adsCallback?.onShow(ads);
        // The type chooses the source: 1 loads getLinkHtml as a URL, 2 renders getSourceHtml, and
        // 3 shows getSourceImage. If the type and its field do not match, only the spinner is
        // hidden and nothing new is shown.
        if (!TextUtils.isEmpty(ads.getLinkHtml()) && ads.getType() == 1) {
            findViewById<ImageView>(R.id.activity_ads_aurora_iv).visibility = View.GONE
            findViewById<LollipopFixedWebView>(R.id.activity_ads_aurora_wv).visibility = View.VISIBLE
            // Resetting the flag makes the coming first finish of this page count as the load, not
            // as a click.
            isLoadComplete = false

            ads.getLinkHtml()?.let { findViewById<LollipopFixedWebView>(R.id.activity_ads_aurora_wv).loadUrl(it) }
        } else if (!TextUtils.isEmpty(ads.getSourceHtml()) && ads.getType() == 2) {
            findViewById<ImageView>(R.id.activity_ads_aurora_iv).visibility = View.GONE
            findViewById<LollipopFixedWebView>(R.id.activity_ads_aurora_wv).visibility = View.VISIBLE
            isLoadComplete = false

            findViewById<LollipopFixedWebView>(R.id.activity_ads_aurora_wv).loadData(
                    Utilities.fromHtml(ads.getSourceHtml()!!).toString(),
                    "text/html",
                    "UTF-8"
            )
        } else if (!TextUtils.isEmpty(ads.getSourceImage()) && ads.getType() == 3) {
            findViewById<ImageView>(R.id.activity_ads_aurora_iv).visibility = View.VISIBLE
            findViewById<LollipopFixedWebView>(R.id.activity_ads_aurora_wv).visibility = View.GONE

            // adjustViewBounds lets the ImageView resize to keep the image's aspect ratio.
            findViewById<ImageView>(R.id.activity_ads_aurora_iv).adjustViewBounds = true

            loadImage(ads.getSourceImage(), findViewById<ImageView>(R.id.activity_ads_aurora_iv))
            // Each call replaces the listener, so a tap always opens the link of the ad most
            // recently shown as an image.
            findViewById<ImageView>(R.id.activity_ads_aurora_iv).setOnClickListener {
                if (ads.getLinkOpen() != null) {
                    openLink(ads.getLinkOpen()!!)

                } else {
                    ads.getLinkOpen()?.let { Log.d("error link", it) }
                }
            }
        }
    }

    fun loadImage(imageUrl: String?, imageView: ImageView) {
        // Both listener methods return true, which in Glide means the listener has handled the
        // result, so the target does not set the drawable or error state itself.
        Glide.with(this).load(imageUrl).listener(object : RequestListener<Drawable?> {
            override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable?>,
                    isFirstResource: Boolean
            ): Boolean {

                return true
            }

            override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable?>,
                    dataSource: DataSource,
                    isFirstResource: Boolean
            ): Boolean {
                findViewById<ProgressBar>(R.id.activity_ads_loading).visibility = View.GONE
                // The drawable is set here by hand because onResourceReady returns true.
                imageView.setImageDrawable(resource)

                return true
            }
        }).into(imageView)
    }

    fun loadAds() {
        if (isAdsConfig) {
            if (AccountManager.getInstance().getConfigs() != null
                && AccountManager.getInstance().getConfigs()!!.getAdsMigame() != null
                && AccountManager.getInstance().getConfigs()!!.getAdsMigame()!!.size > 0
            ) {
                // The list is shuffled so that the rotation starts from a random order each time
                // the screen opens.
                Collections.shuffle(AccountManager.getInstance().getConfigs()!!.getAdsMigame()!!)
                lstAds = AccountManager.getInstance().getConfigs()!!.getAdsMigame()!!

                indexAds = 0
                // Posting instead of calling runnable directly delays the first ad until init has
                // finished.
                handler.post(runnable)
            } else {
                onFailed(getString(R.string.dorteren_text_error_ads_config))
            }
        } else {
            if (AccountManager.getInstance().getConfigs() == null) {
                // getAds reads the stored config without a null check, so the config is fetched
                // first when there is none.
                getConfig()
            } else {
                getAds()
            }
        }
    }

    fun onDialogClose() {
        // The callback is told before finish, so it hears onClose on every path through this
        // method.
        AccountManager.getInstance().adsCallback?.onClose()
        finish()
    }

    /**
     * Index of the next ad for runnable to show; the ad on screen is at indexAds - 1.
     */
    var indexAds = 0;
    /**
     * Created while the activity is constructed on the main thread, so it posts to the main
     * looper.
     */
    val handler = Handler()

    // Shows the next ad and, while more than one is available, rotates every 7 seconds
    val runnable: Runnable = object : Runnable {
        override fun run() {
            if (indexAds >= lstAds.size) {
                // Wraps to the start after the last ad, or after skipped ads have shortened the
                // list. Trace with 3 ads: show 0, 1, 2; indexAds becomes 3 and resets to 0.
                indexAds = 0
            }
            if (lstAds.size > 0) {
                showAds(lstAds.get(indexAds))
            }

            // With one ad, that ad is shown once and not reposted. With an empty list, nothing is
            // shown and the index still moves to 1.
            indexAds++
            if (lstAds.size > 1) {
                handler.postDelayed(this, 7000)
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Only the first back key event is handled here and consumed; repeats from a held key go
        // to the default handling.
        return if (keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0) {
            onBackPressed()
            true
        } else super.onKeyDown(
                keyCode,
                event
        )
    }

    override fun onBackPressed() {
        var backPressed: IOnBackPressed? = null
        val fragment = supportFragmentManager.findFragmentById(R.id.activity_ads_aurora_frContainer)
        if (fragment is IOnBackPressed) {
            backPressed = fragment
        }
        // The screen is left only when a fragment in the container implements IOnBackPressed,
        // returns false, and DorteRen.showClose is true. Otherwise back does nothing. This path
        // goes through the framework, so onDialogClose and its onClose callback are not run here.
        if (backPressed != null && !backPressed.onBackPressed()) {
            if (DorteRen.showClose) {
                super.onBackPressed()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the pending rotation so that showAds is not called after the activity is gone.
        handler.removeCallbacks(runnable)
    }

    private fun getAds() {
        // A config with IsShowAds 0 fails with an empty message, so no toast is shown and the
        // callback receives "".
        if (AccountManager.getInstance().getConfigs()!!.getSDKShowConfig().getIsShowAds() == 0) {
            onFailed("")
        } else if (NetworkUtils.isNetworkConnected(this@AdsAuroraActivity)) {
            val dateTime = DateTimeUtils.getCurrentTimeString()
            val deviceID = DeviceUtils.getDeviceID(this@AdsAuroraActivity)
            val skippedAds = AccountManager.getInstance().getAdsSkip()
            var userID = ""
            if (AccountManager.getInstance().getUser() != null) {
                userID = AccountManager.getInstance().getUser()!!.getUserId()
            }
            // The request carries the app version code, the zone, the saved skip list as a string,
            // the user id (empty when no user is logged in), the device id, the ads endpoint from
            // the config, and the timestamp with its HashUtils value over the app secret key.
            BasePresenter().getAds(
                    Utilities.getVersionCode(this),
                    zoneID,
                    skippedAds.toString(),
                    userID,
                    deviceID,
                    AccountManager.getInstance().getConfigs()!!.getGet_Ads(),
                    dateTime,
                    HashUtils.hashCode256(dateTime, DorteRen.appSecretKey)
            ) { result, error ->
                // The user closed the screen before the answer came.
                if (isFinishing) return@getAds
                // A null result reports the error's message; an empty list reports the no-ads
                // string instead.
                if (result != null) {
                    if (result.size > 0) {
                        Collections.shuffle(result)
                        lstAds = result
                        indexAds = 0
                        handler.post(runnable)
                    } else {
                        onFailed(getString(R.string.dorteren_text_error_get_ads))
                    }
                } else {
                    onFailed(error?.message)
                }
            }
        } else {
            onFailed(getString(R.string.dorteren_text_no_network))
        }
    }

    private fun getConfig() {
        if (NetworkUtils.isNetworkConnected(this@AdsAuroraActivity)) {
            val dateTime = DateTimeUtils.getCurrentTimeString()
            DeviceUtils.getDeviceID(this@AdsAuroraActivity)
            val hashCode = HashUtils.getHashCodeConfig(dateTime, DorteRen.appKey, DorteRen.appSecretKey)
            // The config hash is built from the timestamp, the app key and the secret key.
            BasePresenter().getConfig(dateTime, hashCode) { result, error ->
                if (result != null) {
                    // The config is stored both as the current and the previous config before
                    // getAds runs, because getAds requires it to be non-null.
                    AccountManager.getInstance().setConfigs(result)
                    AccountManager.getInstance().savePreviousConfig(result)
                    getAds()
                } else {
                    onFailed((error?.message))
                }
            }
        } else {
            onFailed(getString(R.string.dorteren_text_no_network))
        }
    }

    private fun onFailed(message: String?) {
        var message = message
        if (message == null) message = ""
        // An empty message skips the toast but is still passed to the callback.
        if (!TextUtils.isEmpty(message)) showToast(message)
        AccountManager.getInstance().adsCallback?.onFailed(message)
        // A failure therefore reaches the callback twice in order: first onFailed with the
        // message, then onClose.
        onDialogClose()
        finish()
    }

}
