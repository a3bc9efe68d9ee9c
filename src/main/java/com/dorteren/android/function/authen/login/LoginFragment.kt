/*
 * Runs the login screen, where a user signs in with an account name and password, with Facebook,
 * with Google, or with a device-only quick login. Every click goes through nextState, which first
 * fetches the server config through LoginPresenter if AccountManager has none, and then lets
 * actionState start the chosen login. Each login builds a time-string salt and a hash keyed with
 * DorteRen.appSecretKey, calls a presenter method with a callback, and reports the outcome to the
 * parent's AuthListener and to an analytics event. The shared field currentState acts as a lock:
 * new requests are accepted only while it is STATE_INIT or STATE_COMPLETE. Results from the
 * Facebook and Google sign-in activities come back through onActivityResult.
 */
package com.dorteren.android.function.authen.login

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView

import com.dorteren.android.AccountManager
import com.dorteren.android.DorteRen
import com.dorteren.android.GGameActivity
import com.dorteren.android.R
import com.dorteren.android.base.BaseFragment
import com.dorteren.android.constants.Constants
import com.dorteren.android.function.authen.AuthFragment
import com.dorteren.android.utilities.DateTimeUtils
import com.dorteren.android.utilities.DeviceUtils
import com.dorteren.android.utilities.HashUtils
import com.dorteren.android.utils.NetworkUtils
import com.dorteren.android.utils.Utilities
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException

import java.util.Timer
import java.util.TimerTask

import kotlin.random.Random

import org.json.JSONException
import org.json.JSONObject

/**
 * Holds per-screen login state: the request lock, the captcha digits, the count of failed password
 * logins and the sign-in clients.
 */
class LoginFragment : BaseFragment<LoginPresenter>() {
    /**
     * Codes stored in currentState and nextState. STATE_INIT and STATE_COMPLETE both mean idle,
     * and nextState accepts a click only in those two states. Each other code names the request
     * that actionState should run.
     */
    val STATE_INIT = 0
    val STATE_COMPLETE = -1
    val STATE_CONFIG = 1
    val STATE_LOGIN = 2
    val STATE_LOGIN_GG = 3
    val STATE_LOGIN_FB = 4
    val STATE_PLAY_NOW = 5

    /**
     * This is the lock that nextState checks. actionState sets it to the running request, and
     * completion, cancel, error and no-network paths set it back to an idle value.
     */
    var currentState = STATE_INIT
    /**
     * Holds the requested action while the config is being fetched, so that getConfig's success
     * callback can run it through actionState. actionState always resets it to STATE_INIT after
     * dispatching.
     */
    var nextState = currentState
    /**
     * Set only in onAttach when the parent fragment is an AuthFragment. While it is null, every
     * `authListener?.` call is skipped silently.
     */
    private var authListener: AuthListener? = null
    private lateinit var gso: GoogleSignInOptions
    private lateinit var mGoogleSignInClient: GoogleSignInClient
    /**
     * Assigned just before each login call, and only when a context is attached. The presenter
     * calls read it after that.
     */
    private lateinit var deviceID: String
    /**
     * Request code for the Google sign-in intent; onActivityResult matches it to route the result
     * to handleSignInResult.
     */
    private val RC_SIGN_IN = 1212
    /**
     * Created in init before initFacebook registers the LoginManager callback on it.
     * onActivityResult hands it every result first.
     */
    private lateinit var callbackManagerLoginFB: CallbackManager
    /**
     * Toggled by the eye icon to switch the password field between masked and plain text.
     */
    var isShowPass: Boolean = false
    /**
     * Mirrors the save-password checkbox. After a successful password login, getDorteRenLogin
     * reads it to decide whether to store or clear the password.
     */
    var isSavePass: Boolean = true

    /**
     * Counts consecutive failed password logins. It is reset to 0 on success, and once it passes 2
     * (that is, on the third failure in a row) the captcha is shown.
     */
    private var countLogin: Int = 0


    private var TAG = "GSDK:::LoginFragment"
    /**
     * Captcha digits: nextInt(9) yields 0..8. showCaptcha replaces them, and validateCaptcha
     * expects them typed in this order.
     */
    private var captchar1 = Random(System.currentTimeMillis()).nextInt(9)
    private var captchar2 = Random(System.currentTimeMillis()).nextInt(9)
    private var captchar3 = Random(System.currentTimeMillis()).nextInt(9)


    override fun getLayoutId(): Int = R.layout.aurora_fragment_login
    override fun providePresenter(): LoginPresenter {
        return LoginPresenter()
    }

    /**
     * Only logs the new orientation; no layout change is made here.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Check screen orientation
        when (resources.configuration.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                Log.v(TAG, "Landscape !!!")
            }
            else -> {
                Log.v(TAG, "Portrait !!!")
            }
        }
    }

    /**
     * Uses the fragment's own context when attached, falls back to the application context, and
     * returns an empty title if neither exists.
     */
    override fun getTitleFragment(): String {
        return if (context != null)
            getString(R.string.dorteren_text_title_login)
        else if (DorteRen.applicationContext != null)
            DorteRen.applicationContext!!.getString(R.string.dorteren_text_title_login)
        else
            ""
    }

    /**
     * The order matters: the Google client and the Facebook callback manager must exist before
     * initFacebook registers on the manager and before initView wires clicks that use both. The
     * `!!` throws if the fragment has no activity.
     */
    override fun init() {
        // requestIdToken makes the signed-in account carry an ID token, which getLoginSDKGoogle
        // sends to the server together with the account id.
        gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(DorteRen.appGoogleKey)
            .requestEmail()
            .build()
        mGoogleSignInClient = activity?.let {
            GoogleSignIn.getClient(it, gso)
        }!!

        callbackManagerLoginFB = CallbackManager.Factory.create()
        initFacebook()
        initView()
    }

    /**
     * Registers a callback on the LoginManager singleton. Its results arrive only after
     * onActivityResult forwards the activity result to callbackManagerLoginFB.
     */
    private fun initFacebook() {
        Log.v(TAG, "initFacebook1")
        LoginManager.getInstance()
            .registerCallback(callbackManagerLoginFB, object : FacebookCallback<LoginResult> {
                // The loading indicator stays up and currentState remains STATE_LOGIN_FB here;
                // loginDorteRenFacebook exchanges the Facebook token for a server login and
                // releases the lock in its callback.
                override fun onSuccess(loginResult: LoginResult) {
                    Log.v(TAG, loginResult.toString())
                    showToast(getString(R.string.dorteren_text_login_fb_success))
                    loginDorteRenFacebook(loginResult)
                }

                // Cancel releases the lock and hides loading so the user can pick another login
                // method.
                override fun onCancel() {
                    Log.v(TAG, "onCancel")
                    hideLoading()
                    currentState = STATE_COMPLETE
                    showToast(getString(R.string.dorteren_text_cancel_login_facebook))
                }

                // Error handling matches cancel: the lock is released and loading hidden, and the
                // message is passed to DorteRen.showLog.
                override fun onError(exception: FacebookException) {
                    currentState = STATE_COMPLETE
                    showToast(getString(R.string.dorteren_text_login_fb_failed))
                    Log.v(TAG, exception.message.toString())
                    print("exception===faceb-==" + exception.message)
                    hideLoading()
                    DorteRen.showLog(
                        "Login FB",
                        getString(R.string.dorteren_text_login_fb_failed) + ": " + exception.message
                    )
                }
            })
    }

    /**
     * Reapplies the config visibility flags to both panels, the account form and the main chooser.
     * It is called at the end of initView and again after a config fetch.
     */
    fun updateViewLogin() {
        updateButtonAction()
        updateButtonActionMain()
    }

    /**
     * Applies visibility to the account-form panel. With no config, or no sdkShowConfig, every
     * item is shown. Otherwise only a flag equal to 1 shows its view, and any other value hides
     * it.
     */
    private fun updateButtonAction() {
        var isShowAccount = 1
        var isShowQuickPlay = 1
        var isShowFB = 1
        var isShowGG = 1

        if (AccountManager.instance.configs == null || AccountManager.instance.configs!!.sdkShowConfig == null) {
            isShowAccount = 1
            isShowQuickPlay = 1
            isShowFB = 1
            isShowGG = 1
        } else {
            isShowAccount = AccountManager.instance.configs!!.sdkShowConfig!!.isShowAccount
            isShowQuickPlay = AccountManager.instance.configs!!.sdkShowConfig!!.isShowQuickPlay
            isShowFB = AccountManager.instance.configs!!.sdkShowConfig!!.isShowFB
            isShowGG = AccountManager.instance.configs!!.sdkShowConfig!!.isShowGG

        }



        if (isShowAccount == 1) {
            requireView().findViewById<TextView>(R.id.fragment_login_tv_login)
                ?.let { it.visibility = View.VISIBLE }
        } else {
            requireView().findViewById<TextView>(R.id.fragment_login_tv_login)?.let { it.visibility = View.GONE }
        }
        if (isShowGG == 1) {
            requireView().findViewById<LinearLayout>(R.id.fragment_login_ll_gg)
                ?.let { it.visibility = View.VISIBLE }
        } else {
            requireView().findViewById<LinearLayout>(R.id.fragment_login_ll_gg)
                ?.let { it.visibility = View.GONE }
        }
        if (isShowFB == 1) {
            requireView().findViewById<LinearLayout>(R.id.fragment_login_ll_fb)
                ?.let { it.visibility = View.VISIBLE }
        } else {
            requireView().findViewById<LinearLayout>(R.id.fragment_login_ll_fb)
                ?.let { it.visibility = View.GONE }
        }
    }

    /**
     * Ignored while data is loading. Loading is shown before nextState, so the spinner also covers
     * a config fetch that may run first.
     */
    private fun onClickLoginFacebook() {
        if (!isLoadingData()) {
            showLoading()
            nextState(STATE_LOGIN_FB)
            if (context != null) {
                Utilities.trackEventCount(
                    context,
                    getString(R.string.dorteren_event_click_login_fb),
                    null
                )
            }
        }

    }

    /**
     * Same flow as the Facebook click, but requests STATE_LOGIN_GG, which launches the Google
     * sign-in intent.
     */
    private fun onClickLoginGoogle() {
        if (!isLoadingData()) {
            showLoading()
            nextState(STATE_LOGIN_GG)
            if (context != null) {
                Utilities.trackEventCount(
                    context,
                    getString(R.string.dorteren_event_click_login_gg),
                    null
                )
            }
        }
    }

    /**
     * Same flag rules as updateButtonAction, applied to the main chooser panel. isShowAccount
     * controls the row that opens the account form, and this panel also has a quick-play row.
     */
    private fun updateButtonActionMain() {
        var isShowAccount = 1
        var isShowQuickPlay = 1
        var isShowFB = 1
        var isShowGG = 1


        if (AccountManager.instance.configs == null || AccountManager.instance.configs!!.sdkShowConfig == null) {
            isShowAccount = 1
            isShowQuickPlay = 1
            isShowFB = 1
            isShowGG = 1
        } else {
            isShowAccount = AccountManager.instance.configs!!.sdkShowConfig!!.isShowAccount
            isShowQuickPlay = AccountManager.instance.configs!!.sdkShowConfig!!.isShowQuickPlay
            isShowFB = AccountManager.instance.configs!!.sdkShowConfig!!.isShowFB
            isShowGG = AccountManager.instance.configs!!.sdkShowConfig!!.isShowGG

        }


        if (isShowAccount == 1) {
            requireView().findViewById<LinearLayout>(R.id.fragment_main_ll_ggame)
                ?.let { it.visibility = View.VISIBLE }
        } else {
            requireView().findViewById<LinearLayout>(R.id.fragment_main_ll_ggame)
                ?.let { it.visibility = View.GONE }
        }
        if (isShowGG == 1) {
            requireView().findViewById<LinearLayout>(R.id.fragment_main_ll_gg)
                ?.let { it.visibility = View.VISIBLE }
        } else {
            requireView().findViewById<LinearLayout>(R.id.fragment_main_ll_gg)
                ?.let { it.visibility = View.GONE }
        }
        if (isShowFB == 1) {
            requireView().findViewById<LinearLayout>(R.id.fragment_main_ll_fb)
                ?.let { it.visibility = View.VISIBLE }
        } else {
            requireView().findViewById<LinearLayout>(R.id.fragment_main_ll_fb)
                ?.let { it.visibility = View.GONE }
        }
        if (isShowQuickPlay == 1) {
            requireView().findViewById<LinearLayout>(R.id.fragment_main_ll_qp)
                ?.let { it.visibility = View.VISIBLE }
        } else {
            requireView().findViewById<LinearLayout>(R.id.fragment_main_ll_qp)
                ?.let { it.visibility = View.GONE }
        }
    }

    /**
     * Wires every control, restores saved credentials, installs the password-autofill listeners
     * and applies the config visibility. It must run after the view exists, because it calls
     * requireView throughout.
     */
    private fun initView() {
        // Starts from the checkbox's layout state, then follows every change.
        isSavePass = requireView().findViewById<CheckBox>(R.id.fragment_login_ck_save_pass).isChecked
        requireView().findViewById<CheckBox>(R.id.fragment_login_ck_save_pass)
            .setOnCheckedChangeListener { _, isChecked ->
                isSavePass = isChecked
            }

        // Check screen orientation
        when (resources.configuration.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                Log.v(TAG, "Landscape !!!")
            }
            else -> {
                Log.v(TAG, "Portrait !!!")
            }
        }

        // HideReturnsTransformationMethod shows the password as plain text, and
        // PasswordTransformationMethod masks it again. The icon changes to match.
        requireView().findViewById<ImageView>(R.id.fragment_login_iv_eye).setOnClickListener {

            isShowPass = !isShowPass
            if (isShowPass) {
                requireView().findViewById<ImageView>(R.id.fragment_login_iv_eye)
                    .setImageResource(R.drawable.aurora_ic_show_pass)
                requireView().findViewById<EditText>(R.id.fragment_login_ed_pass).transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
            } else {
                requireView().findViewById<ImageView>(R.id.fragment_login_iv_eye)
                    .setImageResource(R.drawable.aurora_ic_hide_pass)
                requireView().findViewById<EditText>(R.id.fragment_login_ed_pass).transformationMethod =
                    PasswordTransformationMethod.getInstance()
            }
        }
        requireView().findViewById<LinearLayout>(R.id.fragment_login_ll_input).setOnClickListener {
            Utilities.forceHideKeyboard(activity, null)
        }

        // The login request starts only if validateLogin passes. The click event is tracked with
        // the typed username whether or not validation passed; loading is shown later by
        // getDorteRenLogin or getConfig.
        requireView().findViewById<TextView>(R.id.fragment_login_tv_login).setOnClickListener {
            if (!isLoadingData()) {
                if (validateLogin()) {
                    nextState(STATE_LOGIN)
                }
                if (context != null) {
                    val data = JSONObject()
                    data.put(
                        "username",
                        requireView().findViewById<EditText>(R.id.fragment_login_ed_account).text.toString()
                    )
                    Utilities.trackEventCount(
                        context,
                        getString(R.string.dorteren_event_click_login),
                        data
                    )
                }
            }
        }

        requireView().findViewById<TextView>(R.id.fragment_login_tv_forget_pass)
            .setOnClickListener {
                authListener?.onForgotPasswordClick()
            }

        requireView().findViewById<TextView>(R.id.fragment_login_tv_quick_play)
            .setOnClickListener {
                if (!isLoadingData()) {
                    showLoading()
                    nextState(STATE_PLAY_NOW)
                    if (context != null) {
                        Utilities.trackEventCount(
                            context,
                            getString(R.string.dorteren_event_click_login_qp),
                            null
                        )
                    }
                }
            }

        requireView().findViewById<LinearLayout>(R.id.fragment_login_ll_fb).setOnClickListener {
            onClickLoginFacebook()
        }
        requireView().findViewById<TextView>(R.id.fragment_login_tv_login_fb).setOnClickListener {
            onClickLoginFacebook()
        }

        requireView().findViewById<LinearLayout>(R.id.fragment_login_ll_gg).setOnClickListener {
            onClickLoginGoogle()
        }
        requireView().findViewById<TextView>(R.id.fragment_login_tv_login_google)
            .setOnClickListener {
                onClickLoginGoogle()
            }

        requireView().findViewById<TextView>(R.id.fragment_login_tv_register)
            .setOnClickListener {
                authListener?.onChangeRegisterClick()
            }

        // Pre-fills the last used account name and, if one is stored for it, that account's
        // password.
        val lastUserName = AccountManager.instance.lastUserName
        if (lastUserName != null) {
            requireView().findViewById<EditText>(R.id.fragment_login_ed_account)
                .setText(lastUserName)
            val password = AccountManager.instance.getPassword(lastUserName)
            if (!Utilities.isStringNullOrEmpty(password)) {
                requireView().findViewById<EditText>(R.id.fragment_login_ed_pass)
                    .setText(password)
            }
        }

        // When the account field loses focus, the password field is replaced by the stored
        // password for the typed account, or cleared if none is stored.
        requireView().findViewById<EditText>(R.id.fragment_login_ed_account)
            .onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                val account =
                    requireView().findViewById<EditText>(R.id.fragment_login_ed_account).text.toString()
                val password = AccountManager.instance.getPassword(account)
                if (!Utilities.isStringNullOrEmpty(password)) {
                    requireView().findViewById<EditText>(R.id.fragment_login_ed_pass)
                        .setText(password)
                } else {
                    requireView().findViewById<EditText>(R.id.fragment_login_ed_pass).setText("")
                }
            }
        }

        // Debounce timer shared by the watcher below. Each keystroke cancels the pending lookup,
        // and only the last one schedules a new lookup. For example, typing "abcdef": the lookup
        // scheduled after "abcde" is cancelled by "f", and it runs 500 ms after that last key.
        var timer: Timer? = null
        requireView().findViewById<EditText>(R.id.fragment_login_ed_account)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    if (timer != null)
                        timer?.cancel()
                }

                // Text shorter than 5 characters clears the password at once. Five or more
                // characters schedule a lookup of the stored password after 500 ms.
                override fun afterTextChanged(s: Editable?) {
                    if (s != null && s.length >= 5) {
                        val lookup = Timer()
                        timer = lookup
                        lookup.schedule(object : TimerTask() {
                            override fun run() {
                                // One lookup per timer, so its thread ends once it has run.
                                lookup.cancel()
                                // TimerTask runs on the timer's own background thread, so the view
                                // reads and writes are posted to the UI thread.
                                activity?.runOnUiThread {
                                    // The screen may have been left within the delay.
                                    if (view == null) return@runOnUiThread
                                    val account =
                                        requireView().findViewById<EditText>(R.id.fragment_login_ed_account).text.toString()
                                    val password = AccountManager.instance.getPassword(account)
                                    if (!Utilities.isStringNullOrEmpty(password)) {
                                        requireView().findViewById<EditText>(R.id.fragment_login_ed_pass)
                                            .setText(password)
                                    } else {
                                        requireView().findViewById<EditText>(R.id.fragment_login_ed_pass)
                                            .setText("")
                                    }
                                }

                            }
                        }, 500)
                    } else {
                        requireView().findViewById<EditText>(R.id.fragment_login_ed_pass)
                            .setText("")
                    }
                }

            })
        // Applies the visibility flags now that every control has its listener.
        updateViewLogin()

        // The back icon returns from the account form to the main chooser panel. The row below
        // does the reverse, so exactly one of the two panels is visible.
        requireView().findViewById<ImageView>(R.id.fragment_login_iv_back).setOnClickListener {
            requireView().findViewById<View>(R.id.fragment_login_layout_main).visibility =
                View.VISIBLE
            requireView().findViewById<NestedScrollView>(R.id.fragment_login_ll_main).visibility =
                View.GONE
        }

        requireView().findViewById<LinearLayout>(R.id.fragment_main_ll_ggame).setOnClickListener {
            requireView().findViewById<View>(R.id.fragment_login_layout_main).visibility =
                View.GONE
            requireView().findViewById<NestedScrollView>(R.id.fragment_login_ll_main).visibility =
                View.VISIBLE
        }
        requireView().findViewById<LinearLayout>(R.id.fragment_main_ll_qp).setOnClickListener {
            onClickLoginQP()
        }
        requireView().findViewById<LinearLayout>(R.id.fragment_main_ll_fb).setOnClickListener {
            onClickLoginFacebook()
        }
        requireView().findViewById<LinearLayout>(R.id.fragment_main_ll_gg).setOnClickListener {
            onClickLoginGoogle()
        }
    }

    /**
     * Same flow as the quick-play text in the form: loading first, then STATE_PLAY_NOW, then the
     * click event.
     */
    private fun onClickLoginQP() {
        if (!isLoadingData()) {
            showLoading()
            nextState(STATE_PLAY_NOW)
            if (context != null) {
                Utilities.trackEventCount(
                    context,
                    getString(R.string.dorteren_event_click_login_qp),
                    null
                )
            }
        }
    }

    /**
     * Drops the request if another one is running. With a cached config, it runs at once;
     * otherwise getConfig fetches the config first. For example, a first Google click with no
     * config sets nextState to STATE_LOGIN_GG, and getConfig's success then launches Google
     * sign-in.
     */
    private fun nextState(nextStateValue: Int) {
        if (!(currentState == STATE_INIT || currentState == STATE_COMPLETE)) {
            return
        }
        nextState = nextStateValue

        if (AccountManager.instance.configs != null)
            actionState()
        else
            getConfig()
    }

    /**
     * Moves the pending request into currentState and starts it. Login callbacks call this again
     * after setting STATE_COMPLETE. Because nextState was already reset to STATE_INIT, that second
     * call sets currentState to STATE_INIT and falls through to hideLoading.
     */
    private fun actionState() {
        currentState = nextState
        if (nextState == STATE_CONFIG) {
            getConfig()
        } else if (nextState == STATE_LOGIN) {
            getDorteRenLogin()
        } else if (nextState == STATE_LOGIN_FB) {
            LoginManager.getInstance()
                .logInWithReadPermissions(this, Constants.PERMISSION_FACEBOOK)
        } else if (nextState == STATE_LOGIN_GG) {
            // Clears the client's signed-in account before sign-in starts, so each click goes
            // through a fresh sign-in.
            mGoogleSignInClient.signOut()
            val signInIntent: Intent = mGoogleSignInClient.signInIntent
            // The result returns through onActivityResult with RC_SIGN_IN.
            startActivityForResult(signInIntent, RC_SIGN_IN)
        } else if (nextState == STATE_PLAY_NOW) {
            getSDKQuickPlay()
        } else {
            hideLoading()
        }

        nextState = STATE_INIT
    }

    /**
     * Requires an attached context, and does nothing without one. The hash covers the salt, appKey
     * and appSecretKey. On success, the config is stored and persisted, both panels and the host's
     * news visibility are refreshed, and actionState runs the pending request. On failure, the
     * pending request is not started.
     */
    private fun getConfig() {
        if (context != null)
            if (NetworkUtils.isNetworkConnected(requireContext())) {
                showLoading()
                val salt = DateTimeUtils.getCurrentTimeString()
                val hash = HashUtils.getHashCodeConfig(
                    salt,
                    DorteRen.appKey,
                    DorteRen.appSecretKey
                )
                getPresenter().getConfig(salt, hash) { result, error ->
                    hideLoading()
                    // Setting the state to idle first means a failed fetch leaves the fragment
                    // free for another click. On success, this is overridden to STATE_COMPLETE and
                    // then replaced by actionState.
                    currentState = STATE_INIT
                    if (result != null) {
                        currentState = STATE_COMPLETE
                        AccountManager.instance.configs = result
                        AccountManager.instance.savePreviousConfig(result)

                        updateViewLogin()
                        if (activity != null)
                            (activity as GGameActivity).updateVisibleNews()
                        // Runs whatever nextState recorded before the fetch, such as
                        // STATE_LOGIN_FB.
                        actionState()
                    } else {
                        hideLoading()
                        // nextState keeps the unrun request here until the next click overwrites
                        // it.
                        authListener?.onLoginFail(error?.message)
                    }
                }

            } else {
                hideLoading()
                currentState = STATE_COMPLETE
                showToast(getString(R.string.dorteren_text_no_network))
            }
    }

    /**
     * Builds the event payload: "error" is added only when a message exists, and then any extra
     * key-value pairs are added. Nothing is sent while detached.
     */
    private fun loginEventFailed(
        eventName: String, message: String?,
        param: Map<String, String>? = null
    ) {
        val data = JSONObject()
        if (message != null)
            data.put("error", message)

        param?.let { map ->
            map.entries.forEach {
                data.put(it.key, it.value)
            }
        }
        if (context != null) {
            Utilities.trackEventCount(
                context,
                eventName,
                data
            )
        }
    }

    /**
     * Same payload building as loginEventFailed, without an error entry.
     */
    private fun loginEventSuccess(
        eventName: String, param: Map<String, String>? = null
    ) {
        val data = JSONObject()

        param?.let { map ->
            map.entries.forEach {
                data.put(it.key, it.value)
            }
        }
        if (context != null) {
            Utilities.trackEventCount(
                context,
                eventName,
                data
            )
        }
    }

    /**
     * Exchanges the Facebook access token's userId and token for a server login, at the endpoint
     * taken from the config's user_FaceBookLogin. The hash covers the token, userId, salt and app
     * secret. It proceeds only when a config is cached.
     */
    private fun loginDorteRenFacebook(loginResult: LoginResult) {
        if (context != null)
            deviceID = DeviceUtils.getDeviceID(context!!)
        val configResult = AccountManager.instance.configs
        if (configResult != null)
            if (NetworkUtils.isNetworkConnected(requireContext())) {
                showLoading()
                val salt = DateTimeUtils.getCurrentTimeString()
                Log.v(TAG, loginResult.accessToken.userId)
                getPresenter().getLoginFacebook(
                    loginResult.accessToken.userId,
                    loginResult.accessToken.token,
                    deviceID,
                    configResult.user_FaceBookLogin,
                    salt,
                    HashUtils.getHashCodeLoginFB(
                        loginResult.accessToken.token,
                        loginResult.accessToken.userId,
                        salt,
                        DorteRen.appSecretKey
                    )
                ) { result, error ->
                    hideLoading()
                    if (error != null) {
                        Log.v(TAG, "${error.message}")
                    }
                    // The lock is released and loading hidden before the listener is told the
                    // outcome, so the listener may start another request.
                    currentState = STATE_COMPLETE
                    actionState()
                    if (result != null) {
                        authListener?.onLoginSuccess(result)
                        loginEventSuccess(
                            getString(R.string.dorteren_event_login_fb_success)
                        )
                    } else {
                        authListener?.onLoginFail(error?.message)
                        loginEventFailed(
                            getString(R.string.dorteren_event_login_fb_failed),
                            error?.message
                        )
                    }
                }
            } else {
                hideLoading()
                currentState = STATE_COMPLETE
                showToast(getString(R.string.dorteren_text_no_network))
            }
    }

    /**
     * Sends the Google account id and ID token to the endpoint from user_GoogleLogin, with the
     * same salt-and-hash scheme as the Facebook path. String templates turn a null id or idToken
     * into the text "null".
     */
    private fun getLoginSDKGoogle(account: GoogleSignInAccount) {
        val configResult = AccountManager.instance.configs
        if (configResult != null) {
            if (context != null)
                deviceID = DeviceUtils.getDeviceID(context!!)
            if (NetworkUtils.isNetworkConnected(requireContext())) {
                showLoading()
                val salt = DateTimeUtils.getCurrentTimeString()
                getPresenter().getLoginGoogle(
                    "${account.id}",
                    "${account.idToken}",
                    deviceID,
                    configResult.user_GoogleLogin,
                    salt,
                    HashUtils.getHashCodeLoginGG(
                        "${account.idToken}",
                        "${account.id}",
                        salt,
                        DorteRen.appSecretKey
                    )
                ) { result, error ->
                    hideLoading()
                    currentState = STATE_COMPLETE
                    actionState()
                    if (result != null) {
                        authListener?.onLoginSuccess(result)
                        loginEventSuccess(
                            getString(R.string.dorteren_event_login_gg_success)
                        )

                    } else {
                        authListener?.onLoginFail(error?.message)
                        loginEventFailed(
                            getString(R.string.dorteren_event_login_gg_failed),
                            error?.message
                        )
                    }
                }
            } else {
                hideLoading()
                currentState = STATE_COMPLETE
                showToast(getString(R.string.dorteren_text_no_network))
            }
        }
    }

    /**
     * Logs in with the device id alone, at the endpoint from user_RegisterDevice, hashed with the
     * salt and app secret.
     */
    private fun getSDKQuickPlay() {
        if (context != null)
            deviceID = DeviceUtils.getDeviceID(context!!)
        val configResult = AccountManager.instance.configs
        if (configResult != null) {
            if (NetworkUtils.isNetworkConnected(requireContext())) {
                showLoading()
                val salt = DateTimeUtils.getCurrentTimeString()
                getPresenter().getLoginQuickDevice(
                    deviceID,
                    configResult.user_RegisterDevice,
                    salt,
                    HashUtils.getHashCodeLoginQuickDevice(
                        deviceID, salt, DorteRen.appSecretKey
                    )
                ) { result, error ->
                    hideLoading()
                    currentState = STATE_COMPLETE
                    actionState()
                    if (result != null) {
                        // On success, the user is saved, and a second step is required when the
                        // server reports isSyn 0 and a quick play has already succeeded before.
                        // For example, a first quick play with isSyn 0 succeeds and sets
                        // statusQuickPlay; a later one with isSyn 0 calls needSyncAccount. Saving
                        // and notifying happen only while attached.
                        context?.let {
                            AccountManager.instance.saveUser(result)
                            // save status login
                            if (result.isSyn != 0 || (!AccountManager.instance.statusQuickPlay)) {
                                authListener?.onLoginSuccess(result)
                                AccountManager.instance.saveStatusQuickPlay(true)
                            } else {
                                authListener?.needSyncAccount(result)
                            }
                        }

                        loginEventSuccess(
                            getString(R.string.dorteren_event_login_qp_success)
                        )
                    } else {
                        authListener?.onLoginFail(error?.message)
                        loginEventFailed(
                            getString(R.string.dorteren_event_login_qp_failed),
                            error?.message
                        )
                    }
                }
            } else {
                hideLoading()
                currentState = STATE_COMPLETE
                showToast(getString(R.string.dorteren_text_no_network))
            }
        }
    }

    /**
     * The plain password is kept only for local saving. The server gets its MD5, and the hash
     * covers the userName, the MD5, the salt and the app secret.
     */
    private fun getDorteRenLogin() {
        val salt = DateTimeUtils.getCurrentTimeString()
        val pass =
            requireView().findViewById<EditText>(R.id.fragment_login_ed_pass).text.toString()
        val passMd5 = HashUtils.md5(
            requireView().findViewById<EditText>(R.id.fragment_login_ed_pass).text.toString()
        )
        val userName =
            requireView().findViewById<EditText>(R.id.fragment_login_ed_account).text.toString()
        val configResult = AccountManager.instance.configs
        if (configResult != null) {
            if (NetworkUtils.isNetworkConnected(requireContext())) {
                showLoading()
                getPresenter().getLogin(userName,
                    passMd5,
                    configResult.user_Login,
                    salt,
                    HashUtils.getHashCodeLogin(userName, passMd5, salt, DorteRen.appSecretKey)
                ) { result, error ->
                    hideLoading()
                    currentState = STATE_COMPLETE
                    actionState()
                    if (result != null) {
                        // On success, the failure count is reset and the result is marked isSave.
                        // The password is stored when the checkbox is ticked and cleared with null
                        // when it is not.
                        countLogin = 0
                        result.isSave = true
                        if (isSavePass)
                            AccountManager.instance.savePassword(userName, pass)
                        else
                            AccountManager.instance.savePassword(userName, null)
                        authListener?.onLoginSuccess(result)
                        loginEventSuccess(
                            getString(R.string.dorteren_event_login_success),
                            hashMapOf(
                                "username" to
                                        requireView().findViewById<EditText>(R.id.fragment_login_ed_account).text.toString()
                            )
                        )
                    } else {
                        // Failures are counted in a row. For example, counts 1 and 2 only report
                        // the error, and count 3 passes the `> 2` check and shows the captcha.
                        countLogin = countLogin + 1
                        showToast(error?.message)
                        authListener?.onLoginFail(error?.message)

                        loginEventFailed(
                            getString(R.string.dorteren_event_login_failed),
                            error?.message,
                            hashMapOf(
                                "username" to
                                        requireView().findViewById<EditText>(R.id.fragment_login_ed_account).text.toString()
                            )
                        )
                        if (countLogin > 2) {
                            showCaptcha()
                        }
                    }
                }
            } else {
                hideLoading()
                currentState = STATE_COMPLETE
                showToast(getString(R.string.dorteren_text_no_network))
            }
        }
    }

    /**
     * Fetches the user for an existing access token and keeps that token when the response has
     * none. The user is saved before the listener is told of success.
     */
    private fun getUser(accessToken: String) {
        if (context != null)
            if (NetworkUtils.isNetworkConnected(requireContext())) {
                showLoading()
                getPresenter().getUser(
                    accessToken,
                    DeviceUtils.getDeviceID(requireContext())
                ) { result, error ->
                    hideLoading()
                    if (result != null) {
                        if (result.accessToken.isNullOrEmpty())
                            result.accessToken = accessToken
                        AccountManager.instance.saveUser(result)
                        authListener?.onLoginSuccess(result)
                    } else {
                        authListener?.onLoginFail(error?.message)
                    }
                }
            } else {
                hideLoading()
                currentState = STATE_COMPLETE
                showToast(getString(R.string.dorteren_text_no_network))
            }
    }

    /**
     * Maps a digit from 0 to 9 to its drawable. Any other value leaves the image unchanged.
     */
    fun setImageCaptcha(img: ImageView, captchar: Int) {
        when (captchar) {
            0 -> img.setImageResource(R.drawable.aurora_sdk_iv_num0)
            1 -> img.setImageResource(R.drawable.aurora_sdk_iv_num1)
            2 -> img.setImageResource(R.drawable.aurora_sdk_iv_num2)
            3 -> img.setImageResource(R.drawable.aurora_sdk_iv_num3)
            4 -> img.setImageResource(R.drawable.aurora_sdk_iv_num4)
            5 -> img.setImageResource(R.drawable.aurora_sdk_iv_num5)
            6 -> img.setImageResource(R.drawable.aurora_sdk_iv_num6)
            7 -> img.setImageResource(R.drawable.aurora_sdk_iv_num7)
            8 -> img.setImageResource(R.drawable.aurora_sdk_iv_num8)
            9 -> img.setImageResource(R.drawable.aurora_sdk_iv_num9)
        }
    }

    /**
     * Picks fresh digits and reveals the captcha row. captchar1 is 0..8. If it is above 5,
     * captchar2 is drawn from 0 up to captchar1-2, so 7 gives 0..5. Otherwise captchar2 is drawn
     * from captchar1..8, so 3 gives 3..8. captchar3 is 2..7.
     */
    fun showCaptcha() {
        captchar1 = Random(System.currentTimeMillis()).nextInt(9)
        if (captchar1 > 5) {
            captchar2 = Random(System.currentTimeMillis()).nextInt(0, captchar1 - 1)
        } else {
            captchar2 = Random(System.currentTimeMillis()).nextInt(captchar1, 9)
        }
        captchar3 = Random(System.currentTimeMillis()).nextInt(2, 8)
        requireView().findViewById<LinearLayout>(R.id.fragment_auth_llCaptchar).visibility =
            View.VISIBLE

        setImageCaptcha(requireView().findViewById<ImageView>(R.id.fragment_login_capt_iv1), captchar1)
        setImageCaptcha(requireView().findViewById<ImageView>(R.id.fragment_login_capt_iv2), captchar2)
        setImageCaptcha(requireView().findViewById<ImageView>(R.id.fragment_login_capt_iv3), captchar3)
    }

    /**
     * Checks only while the captcha row is visible, and passes otherwise. The expected answer is
     * the three digits joined into a string, so 7, 2, 5 expect "725". The typed text is trimmed
     * first.
     */
    fun validateCaptcha(): Boolean {
        if (requireView().findViewById<LinearLayout>(R.id.fragment_auth_llCaptchar).visibility == View.VISIBLE) {
            val ketQua = "" + captchar1 + captchar2 + captchar3
            val nhapVao =
                requireView().findViewById<EditText>(R.id.fragment_login_ed_capt).text.toString()
                    .trim()
            return nhapVao == ketQua
        } else {
            return true
        }

    }

    /**
     * Validates the password first, then the account, and the captcha last. Because put replaces
     * the key, the tracked "error" holds the last failure found. Both fields must be 6 to 32
     * characters long. The account may contain only lowercase letters, digits, '.' and '@', so
     * "User01" fails on 'U'.
     */
    @Throws(JSONException::class)
    fun validateLogin(): Boolean {
        val data = JSONObject()
        // Treated as empty when showCheckTextEmpty returns true. That field then skips the length
        // and character checks.
        var isEmpty = Utilities.showCheckTextEmpty(
            activity,
            requireView().findViewById(R.id.fragment_login_ed_pass),
            getString(R.string.dorteren_text_warning_empty_pass)
        )

        var error: String
        var isValidate = true
        if (isEmpty) {
            data.put("error", getString(R.string.dorteren_text_warning_empty_pass))
            isValidate = false
        } else {
            val password =
                requireView().findViewById<EditText>(R.id.fragment_login_ed_pass).text.toString()
            if (password.length < 6 || password.length > 32) {
                error = getString(R.string.dorteren_text_warning_invalid_pass)
            } else {
                error = ""
            }

            if (error.isNotEmpty()) {
                Utilities.setError(
                    requireView().findViewById<EditText>(R.id.fragment_login_ed_pass),
                    error
                )
                data.put("error", error)
                isValidate = false
            }
        }
        isEmpty = Utilities.showCheckTextEmpty(
            activity,
            requireView().findViewById(R.id.fragment_login_ed_account),
            getString(R.string.dorteren_text_warning_empty_account)
        )
        if (isEmpty) {
            data.put("error", getString(R.string.dorteren_text_warning_empty_account))
            isValidate = false
        } else {
            val account =
                requireView().findViewById<EditText>(R.id.fragment_login_ed_account).text.toString()
            if (account.length < 6 || account.length > 32) {
                error = getString(R.string.dorteren_text_warning_invalid_account1)
            } else {
                error = ""
                // The loop keeps scanning after the first bad character, but every bad character
                // sets the same message.
                for (c in account) {
                    if ((c in 'a'..'z') || (c in '0'..'9') || (c == '.') || (c == '@')) continue;
                    else
                        error = getString(R.string.dorteren_text_warning_invalid_account2)
                }
            }

            if (error.isNotEmpty()) {
                Utilities.setError(
                    requireView().findViewById<EditText>(R.id.fragment_login_ed_account),
                    error
                )
                data.put("error", error)
                isValidate = false
            }
        }
        // The captcha is checked only when both fields are valid. A wrong answer marks the field
        // and draws new digits, so the next attempt needs the new answer.
        if (isValidate && !validateCaptcha()) {
            isValidate = false
            Utilities.setError(
                requireView().findViewById<EditText>(R.id.fragment_login_ed_capt),
                getString(R.string.dorteren_text_invalidate_captcha)
            )
            showCaptcha()
            data.put("error", getString(R.string.dorteren_text_invalidate_captcha))
        }
        // Reports the validation result with the collected error, if any, and only while attached.
        if (context != null)
            if (isValidate) {
                Utilities.trackEventCount(
                    context,
                    getString(R.string.dorteren_event_login_validate_success),
                    data
                )
            } else {
                Utilities.trackEventCount(
                    context,
                    getString(R.string.dorteren_event_login_validate_failed),
                    data
                )
            }
        return isValidate
    }

    /**
     * Only an AuthFragment parent supplies the listener. The safe cast leaves it null if that
     * parent does not implement AuthListener.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (parentFragment is AuthFragment)
            authListener = parentFragment as? AuthListener
    }

    /**
     * The Facebook callback manager sees every result first and stops the method when it handles
     * it. Otherwise, only RC_SIGN_IN is routed on, to the Google handler.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Pass the activity result back to the Facebook SDK
        if (callbackManagerLoginFB.onActivityResult(requestCode, resultCode, data)) {
            return
        }
        if (requestCode == RC_SIGN_IN) {
            handleSignInResult(data)
        }
    }

    /**
     * getResult throws ApiException when sign-in failed or was cancelled. The catch then releases
     * the lock and hides loading. A successful result continues to the server login in
     * getLoginSDKGoogle.
     */
    private fun handleSignInResult(data: Intent?) {
        try {
            val account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(
                ApiException::class.java
            )
            account?.let {
                // Signed in successfully, show authenticated UI.
                showToast(getString(R.string.dorteren_text_login_google_success))
                getLoginSDKGoogle(account)
            }
        } catch (e: ApiException) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            showToast(getString(R.string.dorteren_text_login_google_failed))
            currentState = STATE_COMPLETE
            e.printStackTrace()
            hideLoading()
            Log.d(TAG, "signInResult:failed code=" + e.statusCode + ": " + e.message)
        }
    }

    /**
     * Factory that returns a new fragment; its setup happens in init, not here.
     */
    companion object {
        fun newInstance(): LoginFragment = LoginFragment()
    }
}
