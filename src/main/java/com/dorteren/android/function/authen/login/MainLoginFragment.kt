/*
 * Shows the login screen's four sign-in choices (account, quick play, Facebook, Google), hides the
 * ones the server config turns off, and runs the chosen one as a small state machine. A click
 * shows the loading view and calls nextState, which stores the wanted state and either runs
 * actionState at once or first fetches config, whose success callback then runs actionState.
 * actionState starts the Facebook SDK login, the Google sign-in intent or the quick-play request;
 * SDK results come back through onActivityResult into the matching handler, which calls the
 * presenter with a timestamp and hash. Each presenter callback marks the state complete and calls
 * actionState again to return to idle and hide loading, then reports to the parent through
 * authListener and logs a tracking event.
 */
package com.dorteren.android.function.authen.login

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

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

import org.json.JSONObject

import kotlin.random.Random

class MainLoginFragment : BaseFragment<LoginPresenter>() {
    /**
     * STATE_INIT is 0 when the constants below are built, and each one adds one to the previous,
     * giving CONFIG 1, LOGIN 2, LOGIN_GG 3, LOGIN_FB 4 and PLAY_NOW 5, while COMPLETE is -1. These
     * values are fixed at construction.
     */
    var STATE_INIT = 0
        private set
    val STATE_COMPLETE = -1
    val STATE_CONFIG = STATE_INIT + 1
    val STATE_LOGIN = STATE_CONFIG + 1
    val STATE_LOGIN_GG = STATE_LOGIN + 1
    val STATE_LOGIN_FB = STATE_LOGIN_GG + 1
    val STATE_PLAY_NOW = STATE_LOGIN_FB + 1

    private var countLogin = 0

    /**
     * currentState is the step in progress; nextState() only takes a new request while it is
     * STATE_INIT or STATE_COMPLETE, so a running Facebook or Google flow blocks new ones. The
     * nextState field holds the requested step until actionState consumes it and resets it to
     * STATE_INIT.
     */
    var currentState = STATE_INIT
    var nextState = STATE_INIT
    private lateinit var mGoogleSignInClient: GoogleSignInClient
    private lateinit var gso: GoogleSignInOptions

    private lateinit var callbackManagerLoginFB: CallbackManager
    private lateinit var deviceID: String

    private var authListener: AuthListener? = null
    /**
     * Request code used both to start the Google sign-in intent and to recognize its result in
     * onActivityResult.
     */
    private val RC_SIGN_IN = 1212

    private var captchar1 = Random(System.currentTimeMillis()).nextInt(9)
    private var captchar2 = Random(System.currentTimeMillis()).nextInt(9)
    private var captchar3 = Random(System.currentTimeMillis()).nextInt(9)
    private var TAG = "GSDK:::MainLoginFragment"

    companion object {
        fun newInstance(): LoginFragment {
            return LoginFragment()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.aurora_fragment_main
    }

    override fun providePresenter(): LoginPresenter {
        return LoginPresenter()
    }

    /**
     * Only logs the orientation, read from resources rather than newConfig; no layout is changed
     * here.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val newOrientation = resources.configuration.orientation
        if (newOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.v(TAG, "Landscape !!!")
        } else {
            // In case it's portrait
            Log.v(TAG, "Portrait !!!")
        }
    }

    /**
     * When detached, context is null and getString would fail, so the title comes from the
     * application context, or is an empty string if that is also null.
     */
    override fun getTitleFragment(): String {
        return if (context != null) {
            getString(R.string.dorteren_text_title_login)
        } else {
            if (DorteRen.getApplicationContext() == null) return ""
            DorteRen.getApplicationContext()!!.getString(R.string.dorteren_text_title_login)
        }
    }

    /**
     * Order matters: the Facebook callback manager must exist before initFacebook registers with
     * it, and the Google client needs an attached activity since activity!! throws otherwise.
     * initView then wires clicks and applies the config visibility.
     */
    override fun init() {
        gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(DorteRen.appGoogleKey)
            .requestEmail()
            .build()
        mGoogleSignInClient = GoogleSignIn.getClient(activity!!, gso)
        callbackManagerLoginFB = CallbackManager.Factory.create()
        initFacebook()
        initView()
    }

    private fun initFacebook() {
        Log.v(TAG, "initFacebook1")
        // The callback fires only after onActivityResult passes the result to
        // callbackManagerLoginFB. On cancel or error the state becomes COMPLETE so a new attempt
        // is accepted.
        LoginManager.getInstance().registerCallback(callbackManagerLoginFB, object :
            FacebookCallback<LoginResult> {
            // The loading view stays up here; loginDorteRenFacebook's callback hides it once the
            // SDK login finishes.
            override fun onSuccess(loginResult: LoginResult) {
                Log.v("initFacebook", loginResult.toString())
                showToast(getString(R.string.dorteren_text_login_fb_success))
                loginDorteRenFacebook(loginResult)
            }

            override fun onCancel() {
                hideLoading()
                currentState = STATE_COMPLETE
                showToast(getString(R.string.dorteren_text_cancel_login_facebook))
            }

            override fun onError(error: FacebookException) {
                currentState = STATE_COMPLETE
                showToast(getString(R.string.dorteren_text_login_fb_failed))
                hideLoading()
                DorteRen.showLog(
                    "Login FB",
                    getString(R.string.dorteren_text_login_fb_failed) + ": " + error.message
                )
            }
        })
    }

    fun updateViewLogin() {
        updateButtonAction()
    }

    /**
     * Each flag defaults to 1, so all four options show when there is no config or no
     * sdkShowConfig. From config, exactly 1 shows an option and any other value hides it with
     * GONE, which also frees its space.
     */
    private fun updateButtonAction() {
        var isShowAccountLogin = 1
        var isShowQPLogin = 1
        var isShowFBLogin = 1
        var isShowGGLogin = 1
        val configs = AccountManager.getInstance().getConfigs()
        if (configs != null && configs.sdkShowConfig != null) {
            isShowAccountLogin = configs.sdkShowConfig!!.isShowAccount
            isShowQPLogin = configs.sdkShowConfig!!.isShowQuickPlay
            isShowFBLogin = configs.sdkShowConfig!!.isShowFB
            isShowGGLogin = configs.sdkShowConfig!!.isShowGG
        }
        if (isShowAccountLogin == 1) {
            requireView().findViewById<LinearLayout>(R.id.fragment_main_ll_ggame)?.visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.fragment_main_ll_ggame)?.visibility = View.GONE
        }

        if (isShowGGLogin == 1) {
            requireView().findViewById<LinearLayout>(R.id.fragment_main_ll_gg)?.visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.fragment_main_ll_gg)?.visibility = View.GONE
        }

        if (isShowFBLogin == 1) {
            requireView().findViewById<LinearLayout>(R.id.fragment_main_ll_fb)?.visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.fragment_main_ll_fb)?.visibility = View.GONE
        }

        if (isShowQPLogin == 1) {
            val loginQPLayout = requireView().findViewById<LinearLayout>(R.id.fragment_main_ll_qp)
            loginQPLayout?.visibility = View.VISIBLE
        } else {
            val loginQPLayout = requireView().findViewById<LinearLayout>(R.id.fragment_main_ll_qp)
            loginQPLayout?.visibility = View.GONE
        }
    }

    /**
     * Example: a Google click with configs loaded sets nextState to 3 and runs actionState at
     * once; without configs, getConfig runs and actionState waits for its success callback. Calls
     * made while another step is in progress are dropped.
     */
    private fun nextState(state: Int) {
        if (currentState == STATE_INIT || currentState == STATE_COMPLETE) {
            nextState = state
            if (AccountManager.getInstance().getConfigs() != null) {
                actionState()
            } else {
                getConfig()
            }
        }
    }

    /**
     * Trace after a login callback: the callback sets currentState to COMPLETE, but nextState was
     * already reset to INIT here earlier, so currentState becomes INIT and the final else branch
     * only hides loading. That returns the machine to idle.
     */
    private fun actionState() {
        currentState = nextState
        if (currentState == STATE_CONFIG) {
            getConfig()
        } else {
            if (currentState == STATE_LOGIN_FB) {
                LoginManager.getInstance()
                    .logInWithReadPermissions(this, Constants.PERMISSION_FACEBOOK)
            } else if (currentState == STATE_LOGIN_GG) {
                // Clears the client's signed-in account before the intent is built; the result
                // returns through onActivityResult with RC_SIGN_IN.
                mGoogleSignInClient.signOut()
                val signInIntent = mGoogleSignInClient.signInIntent
                startActivityForResult(signInIntent, RC_SIGN_IN)
            } else if (currentState == STATE_PLAY_NOW) {
                getSDKQuickPlay()
            } else {
                hideLoading()
            }
        }
        nextState = STATE_INIT
    }

    private fun onClickLoginFacebook() {
        // The isLoadingData guard stops a double tap from starting a second flow while the loading
        // view is up.
        if (isLoadingData()) return
        showLoading()
        nextState(STATE_LOGIN_FB)
        if (context != null) {
            Utilities.trackEventCount(context, getString(R.string.dorteren_event_click_login_fb), null)
        }
    }

    private fun onClickLoginGoogle() {
        if (isLoadingData()) return
        showLoading()
        nextState(STATE_LOGIN_GG)
        if (context != null) {
            Utilities.trackEventCount(context, getString(R.string.dorteren_event_click_login_gg), null)
        }
    }

    private fun initView() {
        val newOrientation = resources.configuration.orientation
        if (newOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.v(TAG, "Landscape !!!")
        } else {
            // In case it's portrait
            Log.v(TAG, "Portrait !!!")
        }

        // Tapping the input container's background hides the soft keyboard.
        requireView().findViewById<LinearLayout>(R.id.fragment_main_ll_input)!!.setOnClickListener {
            Utilities.forceHideKeyboard(activity, null)
        }

        val loginAccountLayout = requireView().findViewById<LinearLayout>(R.id.fragment_main_ll_ggame)
        // The account option bypasses the state machine and hands off to the parent through
        // onChangeLoginClick.
        loginAccountLayout!!.setOnClickListener { authListener?.onChangeLoginClick() }

        val loginQPText = requireView().findViewById<TextView>(R.id.fragment_main_tv_login_qp)
        // Each option binds both its text and its container to the same handler, so a tap on
        // either one starts the login.
        loginQPText!!.setOnClickListener {
            onClickLoginQP()
        }

        val loginQPLayout = requireView().findViewById<LinearLayout>(R.id.fragment_main_ll_qp)
        loginQPLayout!!.setOnClickListener {
            onClickLoginQP()
        }

        val loginFBLayout = requireView().findViewById<LinearLayout>(R.id.fragment_main_ll_fb)
        loginFBLayout!!.setOnClickListener {
            onClickLoginFacebook()
        }

        val loginFBText = requireView().findViewById<TextView>(R.id.fragment_main_tv_login_fb)
        loginFBText!!.setOnClickListener {
            onClickLoginFacebook()
        }

        val loginGGLayout = requireView().findViewById<LinearLayout>(R.id.fragment_main_ll_gg)
        loginGGLayout!!.setOnClickListener {
            onClickLoginGoogle()
        }

        val loginGGText = requireView().findViewById<TextView>(R.id.fragment_main_tv_login_google)
        loginGGText!!.setOnClickListener {
            onClickLoginGoogle()
        }
        updateViewLogin()
    }

    private fun onClickLoginQP() {
        if (isLoadingData()) return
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

    /**
     * Does nothing while detached. The hash covers the timestamp, app key and secret, and the same
     * timestamp value is sent with it.
     */
    private fun getConfig() {
        if (context == null) {
            return
        }

        if (!NetworkUtils.isNetworkConnected(requireContext())) {
            hideLoading()
            currentState = STATE_COMPLETE
            showToast(getString(R.string.dorteren_text_no_network))
            return
        }

        showLoading()
        var timeStamp = DateTimeUtils.getCurrentTimeString()
        val hashCode = HashUtils.getHashCodeConfig(timeStamp, DorteRen.getAppKey(), DorteRen.getAppSecretKey())
        presenter.getConfig(timeStamp, hashCode) { configs, exception ->
            hideLoading()
            // Reset to INIT first; on success it becomes COMPLETE so actionState can move to the
            // pending nextState. On failure it stays INIT, so a later click is accepted and
            // overwrites the stale nextState.
            currentState = STATE_INIT
            if (configs != null) {
                currentState = STATE_COMPLETE
                // Configs are stored before updateViewLogin reads them, so button visibility
                // follows the new config.
                AccountManager.getInstance().setConfigs(configs)
                AccountManager.getInstance().savePreviousConfig(configs)
                updateViewLogin()
                if (activity != null) {
                    (activity as GGameActivity).updateVisibleNews()
                }
                actionState()
            } else {
                hideLoading()
                authListener?.onLoginFail(exception?.message)
            }
        }
    }

    /**
     * Builds the event payload with "error" first and then the mapOther entries; JSONObject.put
     * replaces existing keys, so an "error" key in mapOther overrides the message. Example:
     * message "timeout" with {"code":"5"} gives {"error":"timeout","code":"5"}.
     */
    private fun loginEventFailed(eventName: String, message: String?, mapOther: Map<String, String>? = null) {
        val eventData = JSONObject()
        message?.let {
            eventData.put("error", message)
        }
        mapOther?.let {
            for ((key, value) in mapOther) {
                eventData.put(key, value)
            }
        }
        if (context != null) {
            Utilities.trackEventCount(context, eventName, eventData)
        }
    }

    /**
     * Same payload as loginEventFailed without the error key; a null map sends an empty object.
     */
    private fun loginEventSuccess(eventName: String, mapOther: Map<String, String>? = null) {
        val eventData = JSONObject()
        mapOther?.let {
            for ((key, value) in mapOther) {
                eventData.put(key, value)
            }
        }
        if (context != null) {
            Utilities.trackEventCount(context, eventName, eventData)
        }
    }

    /**
     * The device ID is refreshed while attached, and the endpoint user_FaceBookLogin comes from
     * config, so without configs no request is made. The hash covers the access token, user ID,
     * timestamp and secret, with that same timestamp sent alongside.
     */
    private fun loginDorteRenFacebook(loginResult: LoginResult) {
        if (context != null) {
            deviceID = DeviceUtils.getDeviceID(context!!)
        }
        val configs = AccountManager.getInstance().getConfigs()
        if (configs == null) {
            return
        }

        if (!NetworkUtils.isNetworkConnected(requireContext())) {
            hideLoading()
            currentState = STATE_COMPLETE
            showToast(getString(R.string.dorteren_text_no_network))
            return
        }

        showLoading()

        val timeStamp = DateTimeUtils.getCurrentTimeString()
        presenter.getLoginFacebook(
            loginResult.accessToken.userId,
            loginResult.accessToken.token,
            deviceID,
            configs.user_FaceBookLogin,
            timeStamp,
            HashUtils.getHashCodeLoginFB(
                loginResult.accessToken.token,
                loginResult.accessToken.userId,
                timeStamp,
                DorteRen.getAppSecretKey()
            )
        ) { user, exception ->
            hideLoading()
            // Going through COMPLETE then actionState returns the machine to INIT and hides
            // loading before the result is reported.
            currentState = STATE_COMPLETE
            actionState()
            if (user != null) {
                authListener?.onLoginSuccess(user)
                loginEventSuccess(getString(R.string.dorteren_event_login_fb_success))
            } else {
                authListener?.onLoginFail(exception?.message)

                loginEventFailed(
                    getString(R.string.dorteren_event_login_fb_failed),
                    exception?.message
                )
            }
        }
    }

    /**
     * Mirrors the Facebook path using the Google account's id and idToken; toString() on a null id
     * or token yields the text "null" instead of failing.
     */
    private fun getLoginSDKGoogle(account: GoogleSignInAccount) {
        val configs = AccountManager.getInstance().getConfigs()
        if (configs == null) {
            return
        }
        if (context != null) {
            deviceID = DeviceUtils.getDeviceID(context!!)
        }

        if (!NetworkUtils.isNetworkConnected(requireContext())) {
            hideLoading()
            currentState = STATE_COMPLETE
            showToast(getString(R.string.dorteren_text_no_network))
            return
        }

        showLoading()
        val timeStamp = DateTimeUtils.getCurrentTimeString()
        presenter.getLoginGoogle(
            account.id.toString(), account.idToken.toString(),
            deviceID, configs.user_GoogleLogin,
            timeStamp,
            HashUtils.getHashCodeLoginGG(
                account.idToken.toString(),
                account.id.toString(),
                timeStamp,
                DorteRen.getAppSecretKey()
            )
        ) { user, exception ->
            hideLoading()
            currentState = STATE_COMPLETE
            actionState()
            if (user != null) {
                authListener?.onLoginSuccess(user)
                loginEventSuccess(getString(R.string.dorteren_event_login_gg_success))
            } else {
                authListener?.onLoginFail(exception?.message)
                loginEventFailed(
                    getString(R.string.dorteren_event_login_gg_failed),
                    exception?.message
                )
            }
        }
    }

    /**
     * Quick play identifies the user by device ID alone; the hash covers device ID, timestamp and
     * secret.
     */
    private fun getSDKQuickPlay() {
        if (context != null) {
            deviceID = DeviceUtils.getDeviceID(context!!)
        }

        val configs = AccountManager.getInstance().getConfigs()
        if (configs == null) {
            return
        }

        if (!NetworkUtils.isNetworkConnected(requireContext())) {
            hideLoading()
            currentState = STATE_COMPLETE
            showToast(getString(R.string.dorteren_text_no_network))
            return
        }

        showLoading()
        val timeStamp = DateTimeUtils.getCurrentTimeString()

        presenter.getLoginQuickDevice(
            deviceID,
            configs.user_RegisterDevice,
            timeStamp,
            HashUtils.getHashCodeLoginQuickDevice(deviceID, timeStamp, DorteRen.getAppSecretKey())
        ) { user, exception ->
            hideLoading()
            currentState = STATE_COMPLETE
            actionState()

            if (user != null) {
                if (context != null) {
                    AccountManager.getInstance().saveUser(user)
                    // The first quick play, with the stored flag false, logs in directly and sets
                    // the flag true; later, an unsynced user (isSyn 0) goes to needSyncAccount
                    // instead. A synced user always logs in. This block is skipped when detached,
                    // but the success event is still tracked.
                    if ((user.isSyn == 0) && AccountManager.getInstance().getStatusQuickPlay()
                    ) {
                        authListener?.needSyncAccount(user)
                    } else {
                        authListener?.onLoginSuccess(user)
                        AccountManager.getInstance().saveStatusQuickPlay(true)
                    }
                }
                loginEventSuccess(getString(R.string.dorteren_event_login_qp_success))
            } else {
                authListener?.onLoginFail(exception?.message)
                loginEventFailed(
                    getString(R.string.dorteren_event_login_qp_failed),
                    exception?.message
                )
            }
        }
    }


    /**
     * Fetches the user for the given token and device. When the response has no accessToken, the
     * passed one is kept so the saved user still has a token. No state fields change here.
     */
    private fun getUser(accessToken: String) {
        if (context == null) {
            return
        }
        if (!NetworkUtils.isNetworkConnected(requireContext())) {
            hideLoading()
            currentState = STATE_COMPLETE
            showToast(getString(R.string.dorteren_text_no_network))
            return
        }

        showLoading()
        presenter.getUser(
            accessToken,
            DeviceUtils.getDeviceID(requireContext())
        ) { user, exception ->
            hideLoading()
            if (user != null) {
                if (user.accessToken.isNullOrEmpty()) {
                    user.accessToken = accessToken
                }
                AccountManager.getInstance().saveUser(user)
                authListener?.onLoginSuccess(user)
            } else {
                authListener?.onLoginFail(exception?.message)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // authListener is set only when the parent is an AuthFragment; otherwise it stays null and
        // every authListener?. call does nothing, so results go unreported.
        if (parentFragment is AuthFragment) {
            authListener = parentFragment as AuthFragment
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The Facebook callback manager is checked first and returns true when it handled the
        // result, which then reaches the registered callback; only otherwise does RC_SIGN_IN route
        // to the Google handler.
        if (callbackManagerLoginFB.onActivityResult(requestCode, resultCode, data)) {
            return
        }

        if (requestCode == RC_SIGN_IN) {
            handleSignInResult(data)
        }
    }

    private fun handleSignInResult(data: Intent?) {
        try {
            // getResult with ApiException throws that exception for a failed sign-in, which the
            // catch turns into a toast, a COMPLETE state and a hidden loading view.
            val account =
                GoogleSignIn.getSignedInAccountFromIntent(data).getResult(
                    ApiException::class.java
                )

            if (account != null) {
                showToast(getString(R.string.dorteren_text_login_google_success))
                getLoginSDKGoogle(account)
            }
        } catch (e: ApiException) {
            showToast(getString(R.string.dorteren_text_login_google_failed))
            currentState = STATE_COMPLETE
            // The ApiException status code indicates the detailed failure reason.
            e.printStackTrace()
            hideLoading()
            Log.d("DorteRen Log:", "signInResult:failed code=" + e.statusCode + ": " + e.message)
        }

    }
}
