/*
 * Lets a user link their account in three ways: a typed username and password, a Facebook login,
 * or a Google login. Every button press goes through nextState, which runs a step only when no
 * other step is in flight. If configs are not yet cached in AccountManager, it fetches them first
 * with getConfig and then runs the step it had put aside. Each sync method checks the network,
 * builds a hash from its inputs, the current time and the app secret, and calls the presenter. Its
 * callback resets the state and tells authListener the outcome. Facebook and Google results come
 * back through onActivityResult.
 */
package com.dorteren.android.function.authen.syncaccount

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dorteren.android.AccountManager
import com.dorteren.android.DorteRen
import com.dorteren.android.GGameActivity
import com.dorteren.android.R
import com.dorteren.android.base.BaseFragment
import com.dorteren.android.constants.Constants
import com.dorteren.android.function.authen.AuthFragment
import com.dorteren.android.function.authen.login.AuthListener
import com.dorteren.android.models.User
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
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import org.json.JSONObject

class SyncAccountFragment : BaseFragment<SyncAccountPresenter>() {

    /**
     * State codes for the step machine: INIT 0, COMPLETE -1, CONFIG 1, SYNC_ACCOUNT 2,
     * SYNC_ACCOUNT_FB 3, SYNC_ACCOUNT_GG 4; nextState accepts new work only while currentState is
     * INIT or COMPLETE.
     */
    val STATE_INIT = 0
    val STATE_COMPLETE = -1
    val STATE_CONFIG = STATE_INIT + 1
    val STATE_SYNC_ACCOUNT = STATE_CONFIG + 1
    val STATE_SYNC_ACCOUNT_FB = STATE_SYNC_ACCOUNT + 1
    val STATE_SYNC_ACCOUNT_GG = STATE_SYNC_ACCOUNT_FB + 1

    var isShowPass: Boolean = false
    var isShowPassConfirmPass: Boolean = false
    var user: User? = null

    private var authListener: AuthListener? = null
    /**
     * Step waiting to run; actionState copies it into currentState and then resets it to
     * STATE_INIT, so a later actionState call only hides loading.
     */
    var nextState = STATE_INIT
    var currentState = STATE_INIT

    override fun getLayoutId(): Int = R.layout.aurora_fragment_sync_account

    override fun providePresenter(): SyncAccountPresenter = SyncAccountPresenter()

    /**
     * Falls back to the application context when the fragment is detached, and to an empty string
     * if that is also missing.
     */
    override fun getTitleFragment(): String {
        return when {
            context != null -> getString(R.string.dorteren_text_title_sync_account)
            DorteRen.applicationContext == null -> ""
            else -> DorteRen.applicationContext!!.getString(R.string.dorteren_text_title_sync_account)
        }
    }

    override fun init() {
        // Requesting an ID token is what lets handleSignInResult find a non-null idToken later;
        // without it every Google attempt would take the failure branch.
        gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(DorteRen.appGoogleKey).requestEmail().build()
        // The !! throws if the fragment has no activity yet; the lateinit fields set here must
        // exist before any click handler or onActivityResult uses them.
        mGoogleSignInClient = activity?.let { GoogleSignIn.getClient(it, gso) }!!

        // init FB, Google login callback
        callbackManagerLoginFB = CallbackManager.Factory.create()

        // The Facebook callback is registered on callbackManagerLoginFB before the views get
        // listeners, so it is in place before any Facebook login can start.
        initFacebook()
        initView()
    }

    private fun initFacebook() {
        // The outcome arrives only after onActivityResult forwards the result to
        // callbackManagerLoginFB. onSuccess keeps loading shown and hands off to
        // syncAccountFacebook. Cancel and error set STATE_COMPLETE so the next tap is accepted.
        LoginManager.getInstance().registerCallback(callbackManagerLoginFB, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {
                showToast(getString(R.string.dorteren_text_login_fb_success))
                val facebookID = loginResult.accessToken.userId
                val fbAccessToken = loginResult.accessToken.token
                syncAccountFacebook(facebookID, fbAccessToken)
            }

            override fun onCancel() {
                hideLoading()
                currentState = STATE_COMPLETE
                showToast(getString(R.string.dorteren_text_cancel_login_facebook))
            }

            override fun onError(exception: FacebookException) {
                currentState = STATE_COMPLETE
                showToast(getString(R.string.dorteren_text_login_fb_failed))
                hideLoading()
                DorteRen.showLog("Login FB", getString(R.string.dorteren_text_login_fb_failed) + ": " + exception.message)
            }
        })
    }

    /**
     * Calls are dropped while a step runs: after a Facebook tap, currentState is 3 until a
     * callback resets it. Without configs it records the wanted step and fetches configs, and
     * getConfig's callback then runs that step through actionState.
     */
    private fun nextState(state: Int) {
        if (currentState == STATE_INIT || currentState == STATE_COMPLETE) {
            nextState = state
            if (AccountManager.getInstance().configs != null)
                actionState()
            else
                getConfig()
        }
    }

    /**
     * Runs the pending step and marks it as current. When nextState is STATE_INIT, as it is when
     * the sync callbacks call this, the else branch only hides loading and currentState ends as
     * STATE_INIT.
     */
    private fun actionState() {
        currentState = nextState
        if (nextState == STATE_CONFIG) // get Config
        {
            getConfig()
        } else if (nextState == STATE_SYNC_ACCOUNT) {
            syncAccount()
        } else if (nextState == STATE_SYNC_ACCOUNT_FB) {
            // The result of this login comes back through onActivityResult to the Facebook
            // callback registered in initFacebook.
            LoginManager.getInstance().logInWithReadPermissions(this, Constants.PERMISSION_FACEBOOK)
        } else if (nextState == STATE_SYNC_ACCOUNT_GG) {
            // Signing out first clears the client's signed-in account before the sign-in intent is
            // built; the result arrives in onActivityResult under RC_SIGN_IN.
            mGoogleSignInClient.signOut()
            val signInIntent = mGoogleSignInClient.getSignInIntent()
            startActivityForResult(signInIntent, RC_SIGN_IN)
        } else
            hideLoading()
        // This reset is what makes the callbacks' later actionState call fall into the
        // hide-loading branch instead of repeating this step.
        nextState = STATE_INIT
    }

    /**
     * Loading is shown before nextState so it also covers a config fetch that may run first; while
     * loading is shown, repeat taps return early.
     */
    private fun clickLoginFB() {
        if (isLoadingData())
            return
        showLoading()
        nextState(STATE_SYNC_ACCOUNT_FB)
        Utilities.trackEventCount(context, getString(R.string.dorteren_event_click_sync_fb), null)
    }

    private fun clickLoginGG() {
        if (isLoadingData())
            return
        showLoading()
        // signIn
        nextState(STATE_SYNC_ACCOUNT_GG)
        Utilities.trackEventCount(context, getString(R.string.dorteren_event_click_sync_gg), null)
    }

    private fun initView() {
        // The field set by newInstance is used first; after the system recreates the fragment it
        // is null, so the user is read back from the arguments.
        if (user == null) user = arguments?.getSerializable("User") as? User

        // The !! throws if the user came neither from newInstance nor from the arguments.
        requireView().findViewById<TextView>(R.id.item_textview_user_id).text = "" + user!!.userId
        // The manual path shows no loading here; syncAccount shows it once the network and configs
        // checks pass.
        requireView().findViewById<TextView>(R.id.fragment_sync_account_tv_sync).setOnClickListener {
            if (isLoadingData()) return@setOnClickListener
            val isValid = validateSyncAccount()
            if (isValid) nextState(STATE_SYNC_ACCOUNT)
        }

        // Each tap flips the flag. HideReturnsTransformationMethod shows the password as plain
        // text, and PasswordTransformationMethod masks it again.
        requireView().findViewById<ImageView>(R.id.fragment_sync_account_iv_eye).setOnClickListener {
            isShowPass = !isShowPass
            if (isShowPass) {
                requireView().findViewById<ImageView>(R.id.fragment_sync_account_iv_eye).setImageResource(R.drawable.aurora_ic_show_pass)
                requireView().findViewById<EditText>(R.id.fragment_sync_account_ed_pass).transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                requireView().findViewById<ImageView>(R.id.fragment_sync_account_iv_eye).setImageResource(R.drawable.aurora_ic_hide_pass)
                requireView().findViewById<EditText>(R.id.fragment_sync_account_ed_pass).transformationMethod = PasswordTransformationMethod.getInstance()
            }
        }

        // Same toggle for the confirm field, with its own flag, so each field can be shown or
        // hidden on its own.
        requireView().findViewById<ImageView>(R.id.fragment_sync_account_iv_eye_confirm).setOnClickListener {
            isShowPassConfirmPass = !isShowPassConfirmPass
            if (isShowPassConfirmPass) {
                requireView().findViewById<ImageView>(R.id.fragment_sync_account_iv_eye_confirm).setImageResource(R.drawable.aurora_ic_show_pass)
                requireView().findViewById<EditText>(R.id.fragment_sync_account_ed_Confirmpass).transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                requireView().findViewById<ImageView>(R.id.fragment_sync_account_iv_eye_confirm).setImageResource(R.drawable.aurora_ic_hide_pass)
                requireView().findViewById<EditText>(R.id.fragment_sync_account_ed_Confirmpass).transformationMethod = PasswordTransformationMethod.getInstance()
            }
        }


        // The row, its icon and its label all start the same Facebook flow, so a tap anywhere on
        // the row works.
        requireView().findViewById<LinearLayout>(R.id.fragment_sync_account_ll_fb).setOnClickListener {
            clickLoginFB()
        }

        requireView().findViewById<ImageView>(R.id.fragment_sync_account_iv_fb).setOnClickListener {
            clickLoginFB()
        }

        requireView().findViewById<TextView>(R.id.fragment_sync_account_tv_fb).setOnClickListener {
            clickLoginFB()
        }

        // The row, its icon and its label all start the same Google flow.
        requireView().findViewById<LinearLayout>(R.id.fragment_sync_account_ll_gg).setOnClickListener {
            clickLoginGG()
        }

        requireView().findViewById<ImageView>(R.id.fragment_sync_account_iv_gg).setOnClickListener {
            clickLoginGG()
        }

        requireView().findViewById<TextView>(R.id.fragment_sync_account_tv_google).setOnClickListener {
            clickLoginGG()
        }

        // Tells the AuthFragment in the activity container to switch to login, then removes this
        // screen; nothing happens on the container side if it holds another fragment type.
        requireView().findViewById<TextView>(R.id.fragment_sync_account_tv_login).setOnClickListener {
            val fragment = activity?.supportFragmentManager?.findFragmentById(R.id.activity_ggame_frContainer)
            if (fragment is AuthFragment) {
                fragment.onChangeLoginClick()
            }
            removeFragment()
        }
        // Back notifies the listener with onSyncCancel before the fragment is removed.
        requireView().findViewById<ImageView>(R.id.fragment_sync_account_iv_back).setOnClickListener {
            authListener?.onSyncCancel()
            removeFragment()
        }
    }

    /**
     * Without a network it hides loading and marks the step COMPLETE so the user can retry.
     * Without configs it returns before any request is sent.
     */
    private fun syncAccountFacebook(facebookID: String, fbAccessToken: String) {
        if (!NetworkUtils.isNetworkConnected(context!!)) {
            hideLoading()
            currentState = STATE_COMPLETE
            showToast(getString(R.string.dorteren_text_no_network))
            return
        }
        if (AccountManager.getInstance().configs == null)
            return
        val currentTime = DateTimeUtils.currentTimeString
        val configs = AccountManager.getInstance().configs ?: return
        val deviceID = DeviceUtils.getDeviceID(context!!)
        // The hash covers the token, Facebook ID, device ID, current time and app secret; the same
        // currentTime is sent with the request, so both come from one reading.
        val hashCode = HashUtils.getHashCodeSyncAccountFacebook(fbAccessToken, facebookID, deviceID, currentTime, DorteRen.appSecretKey)
        showLoading()

        // The callback first hides loading and resets the state through actionState, then handles
        // success or failure.
        getPresenter().getSyncAccountFacebook(facebookID, fbAccessToken, deviceID, configs.user_SynDevice_FromFacebook, currentTime, hashCode) { mUser, mError ->
            hideLoading()
            currentState = STATE_COMPLETE
            actionState()
            if (mUser != null) {
                // isSave is set on the returned user before it goes to onSyncSuccess. The "{s}"
                // placeholder in the success text is replaced with the user name.
                mUser.isSave = true
                val messages = getString(R.string.dorteren_text_sync_account_success)
                showToast(messages.replace("{s}", mUser.userName))
                authListener?.onSyncSuccess(mUser)

                val jsonData = JSONObject()
                jsonData.put("username", mUser.userName)
                jsonData.put("userid", mUser.userId)
                Utilities.trackEventCount(context, getString(R.string.dorteren_event_sync_fb_success), jsonData)

            } else {
                // On failure the toast and the tracked event carry mError's message, which may be
                // null.
                showToast(mError?.message)

                val jsonData = JSONObject()
                jsonData.put("error", mError?.message)
                Utilities.trackEventCount(context, getString(R.string.dorteren_event_sync_fb_failed), jsonData)
            }

        }
    }

    /**
     * Same flow as the Facebook sync, except that loading is shown before the hash is computed,
     * and the Google token and ID are used.
     */
    private fun syncAccountGoogle(googleID: String, googleTokenID: String) {
        if (!NetworkUtils.isNetworkConnected(context!!)) {
            hideLoading()
            currentState = STATE_COMPLETE
            showToast(getString(R.string.dorteren_text_no_network))
            return
        }
        if (AccountManager.getInstance().configs == null)
            return
        showLoading()
        val currentTime = DateTimeUtils.currentTimeString
        val configs = AccountManager.getInstance().configs ?: return

        val deviceID = DeviceUtils.getDeviceID(context!!)
        val hashCode = HashUtils.getHashCodeSyncAccountGoogle(googleTokenID, googleID, deviceID, currentTime, DorteRen.appSecretKey)

        // As with Facebook, the callback resets the state before the listener and tracking are
        // called.
        getPresenter().getSyncAccountGoogle(googleID, googleTokenID, deviceID, configs.user_SynDevice_FromGoogle, currentTime, hashCode) { mUser, mError ->
            hideLoading()
            currentState = STATE_COMPLETE
            actionState()
            if (mUser != null) {
                mUser.isSave = true
                val messages = getString(R.string.dorteren_text_sync_account_success)
                showToast(messages.replace("{s}", mUser.userName))
                authListener?.onSyncSuccess(mUser)

                val jsonData = JSONObject()
                jsonData.put("username", mUser.userName)
                jsonData.put("userid", mUser.userId)
                Utilities.trackEventCount(context, getString(R.string.dorteren_event_sync_gg_success), jsonData)
            } else {
                showToast(mError?.message)

                val jsonData = JSONObject()
                jsonData.put("error", mError?.message)
                Utilities.trackEventCount(context, getString(R.string.dorteren_event_sync_gg_failed), jsonData)
            }
        }
    }

    /**
     * The password is MD5-hashed once, and that hashed value goes into both the request hash and
     * the request itself. Phone and email may be empty. displayName and gender are always sent
     * empty.
     */
    private fun syncAccount() {
        if (!NetworkUtils.isNetworkConnected(context!!)) {
            hideLoading()
            currentState = STATE_COMPLETE
            showToast(getString(R.string.dorteren_text_no_network))
            return
        }
        if (AccountManager.getInstance().configs == null)
            return
        showLoading()
        val currentTime = DateTimeUtils.currentTimeString
        val configs = AccountManager.getInstance().configs ?: return
        val account = requireView().findViewById<EditText>(R.id.fragment_sync_account_ed_account).text.toString()
        val password = HashUtils.md5(requireView().findViewById<EditText>(R.id.fragment_sync_account_ed_pass).text.toString())
        // optional
        val phone = requireView().findViewById<EditText>(R.id.fragment_sync_account_ed_phone).text.toString()
        val email = requireView().findViewById<EditText>(R.id.fragment_sync_account_ed_email).text.toString()
        // get device info
        val deviceID = DeviceUtils.getDeviceID(context!!)
        val displayName = ""
        val gender = ""

        // Phone and the empty displayName and gender are sent but are not part of the hash.
        val hashCode = HashUtils.getHashCodeSyncAccount(account, email, password, deviceID, currentTime, DorteRen.appSecretKey)

        getPresenter().getSyncAccount(deviceID, account, password, email, phone, displayName, gender, configs.user_SynDevice_FromUser, currentTime, hashCode) { mUser, mError ->
            hideLoading()
            currentState = STATE_COMPLETE
            // Here nextState is STATE_INIT, so this hides loading and leaves currentState at
            // STATE_INIT, which lets the buttons work again.
            actionState()
            if (mUser != null) {
                mUser.isSave = true
                val messages = getString(R.string.dorteren_text_sync_account_success)
                showToast(messages.replace("{s}", mUser.userName))
                authListener?.onSyncSuccess(mUser)
                var jsonData = JSONObject()
                jsonData.put("username", mUser.userName)
                jsonData.put("userid", mUser.userId)
                Utilities.trackEventCount(context, getString(R.string.dorteren_event_sync_success), jsonData)
            } else {
                showToast(mError?.message)
                var jsonData = JSONObject()
                jsonData.put("error", mError?.message)
                Utilities.trackEventCount(context, getString(R.string.dorteren_event_sync_failed), jsonData)
            }
        }
    }

    /**
     * Returns quietly when detached. The hash is built only from the time, app key and app secret,
     * since no user data is involved.
     */
    private fun getConfig() {
        if (context == null)
            return
        if (!NetworkUtils.isNetworkConnected(context!!)) {
            hideLoading()
            currentState = STATE_COMPLETE
            showToast(getString(R.string.dorteren_text_no_network))
            return
        }
        showLoading()
        val currentTime = DateTimeUtils.currentTimeString
        val hashCode = HashUtils.getHashCodeConfig(currentTime, DorteRen.appKey, DorteRen.appSecretKey)

        // Any error value is ignored. On success the configs are cached in memory and saved as the
        // previous config, then actionState runs the step nextState held. On failure currentState
        // stays at STATE_INIT and that step does not run.
        getPresenter().getConfig(currentTime, hashCode) { configs, _ ->
            hideLoading()
            currentState = STATE_INIT

            if (configs != null) {
                currentState = STATE_COMPLETE
                // save cache configs
                AccountManager.getInstance().configs = configs
                AccountManager.getInstance().savePreviousConfig(configs)
                // The cast throws if the host activity is not a GGameActivity.
                if (activity != null)
                    (activity as GGameActivity).updateVisibleNews()
                actionState()
            } else
                hideLoading()
        }
    }

    /**
     * Checks run in order: email, phone, confirm password, password, account. Only a bad email
     * returns at once. The later checks all run and mark their own fields, so several errors can
     * show at the same time.
     */
    fun validateSyncAccount(): Boolean {
        val jsonData = JSONObject()
        Utilities.trackEventCount(context, getString(R.string.dorteren_event_sync_validate), null)

        var isValid = true
        var message = ""
        // An empty email is allowed; only a non-empty value that fails isEmailAddress is rejected.
        if (Utilities.isStringNullOrEmpty(requireView().findViewById<EditText>(R.id.fragment_sync_account_ed_email).text.toString()) || Utilities.isEmailAddress(requireView().findViewById<EditText>(R.id.fragment_sync_account_ed_email).text.toString())) {
            isValid = true
        } else {
            requireView().findViewById<EditText>(R.id.fragment_sync_account_ed_email).error = getString(R.string.dorteren_text_invalid_email)
            showToast(getString(R.string.dorteren_text_invalid_email))
            jsonData.put("error", getString(R.string.dorteren_text_invalid_email))
            return false
        }

        // The phone passes when it is empty or when showCheckPhoneNumber returns false; a true
        // result makes the form invalid.
        if (Utilities.isStringNullOrEmpty(requireView().findViewById<EditText>(R.id.fragment_sync_account_ed_phone).text.toString()) || !Utilities.showCheckPhoneNumber(activity,
                        requireView().findViewById<EditText>(R.id.fragment_sync_account_ed_phone),
                        requireView().findViewById<EditText>(R.id.fragment_sync_account_ed_phone).text.toString(),
                        getString(R.string.dorteren_invalid_phone))) {
            isValid = true
        } else {
            jsonData.put("error", getString(R.string.dorteren_invalid_phone))

            isValid = false
        }

        // A mismatch with the confirm field is marked on the confirm field, not the password
        // field.
        if (requireView().findViewById<EditText>(R.id.fragment_sync_account_ed_pass).text.toString() != requireView().findViewById<EditText>(R.id.fragment_sync_account_ed_Confirmpass).text.toString()) {
            Utilities.setError(requireView().findViewById<EditText>(R.id.fragment_sync_account_ed_Confirmpass), getString(R.string.dorteren_text_warning_confirm_pass))
            isValid = false
        }

        // check empty
        if (Utilities.showCheckTextEmpty(activity, requireView().findViewById<EditText>(R.id.fragment_sync_account_ed_pass), getString(R.string.dorteren_text_warning_empty_pass))) {
            jsonData.put("error", getString(R.string.dorteren_text_warning_empty_pass))

            isValid = false
        } else {
            // check length
            val password = requireView().findViewById<EditText>(R.id.fragment_sync_account_ed_pass).text.toString()
            var passMessage = ""
            // The range is inclusive: 5 characters fail, while 6 and 32 pass.
            if (password.length !in 6..32)
                passMessage = getString(R.string.dorteren_text_warning_invalid_pass)
            if (passMessage.isNotEmpty()) {
                Utilities.setError(requireView().findViewById<EditText>(R.id.fragment_sync_account_ed_pass), passMessage)
                jsonData.put("error", passMessage)
                isValid = false
            }
            // Success or failure is tracked only in this branch and before the account check. The
            // event reflects the checks so far, and jsonData holds whichever error was put last.
            if (isValid) {
                Utilities.trackEventCount(context, getString(R.string.dorteren_event_sync_validate_success), jsonData)
            } else {
                Utilities.trackEventCount(context, getString(R.string.dorteren_event_sync_validate_failed), jsonData)
            }
        }
        // An empty account makes the form invalid; its warning comes from showCheckTextEmpty.
        if (!Utilities.showCheckTextEmpty(activity, requireView().findViewById<EditText>(R.id.fragment_sync_account_ed_account), getString(R.string.dorteren_text_warning_empty_account))) {
            val account = requireView().findViewById<EditText>(R.id.fragment_sync_account_ed_account).text.toString()
            if (account.length !in 6..32)
            // ngan hon 6, dai hon 32
                message = getString(R.string.dorteren_text_warning_invalid_account1)
            else {
                // dung khoang cach va khong dau
                for (c in account) {
                    // Only lowercase ASCII letters and digits are allowed: "player1" passes, but
                    // "Player1" fails on 'P' and "player_1" fails on '_'.
                    if (!(c in 'a'..'z' || c in '0'..'9')) {
                        message = getString(R.string.dorteren_text_warning_invalid_account2)
                        break
                    }
                }

            }
            if (message.isNotEmpty()) {
                Utilities.setError(requireView().findViewById<EditText>(R.id.fragment_sync_account_ed_account), message)
                isValid = false
            }
        } else {
            isValid = false
        }
        return isValid
    }

    /**
     * If both are present, the AuthFragment in the activity container replaces a parent
     * AuthFragment as the listener, because it is assigned second.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (parentFragment is AuthFragment)
            authListener = parentFragment as? AuthListener

        val fragment = activity?.supportFragmentManager?.findFragmentById(R.id.activity_ggame_frContainer)
        if (fragment is AuthFragment)
            authListener = fragment
    }

    companion object {
        /**
         * Keeps the user both in the field and in the arguments, so initView can find it either
         * way.
         */
        fun newInstance(user: User): SyncAccountFragment {
            val fragment = SyncAccountFragment()
            fragment.user = user
            // Kept in the arguments too, so a fragment the system recreates still has its user.
            fragment.arguments = Bundle().apply { putSerializable("User", user) }
            return fragment
        }
    }

    /**
     * The Facebook manager is asked first and returns true when the result is its own. Only
     * results it does not handle are checked against RC_SIGN_IN.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Pass the activity result back to the Facebook SDK
        if (callbackManagerLoginFB.onActivityResult(requestCode, resultCode, data))
            return
        // after check fb
        if (requestCode == RC_SIGN_IN) {
            handleSignInResult(data)
        }
    }

    /**
     * getResult throws ApiException when sign-in failed. Both the account ID and the ID token are
     * needed before the Google sync starts. Any failure hides loading and sets STATE_COMPLETE so
     * the user can retry.
     */
    private fun handleSignInResult(data: Intent?) {
        try {
            val account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException::class.java)
            if (account != null) {
                if (account.id != null && account.idToken != null) {
                    showToast(getString(R.string.dorteren_text_login_google_success))
                    val googleID = account.id!!
                    val googleAccessToken = account.idToken!!
                    syncAccountGoogle(googleID, googleAccessToken)
                } else {
                    hideLoading()
                    showToast(getString(R.string.dorteren_text_login_google_failed))
                    currentState = STATE_COMPLETE
                }
            }

        } catch (e: ApiException) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            hideLoading()
            showToast(getString(R.string.dorteren_text_login_google_failed))
            currentState = STATE_COMPLETE
            Log.d("DorteRen Log:", "signInResult:failed code=" + e.statusCode + ": " + e.message)
        } catch (e: Exception) {
            hideLoading()
            showToast(getString(R.string.dorteren_text_login_google_failed))
            currentState = STATE_COMPLETE
            Log.d("DorteRen Log:", "signInResult:failed = " + e.message)
        }
    }


    /**
     * Set in init; the three lateinit fields throw if used before init runs. RC_SIGN_IN tags the
     * Google sign-in request so onActivityResult can pick out its result.
     */
    private lateinit var gso: GoogleSignInOptions
    private lateinit var callbackManagerLoginFB: CallbackManager
    private lateinit var mGoogleSignInClient: GoogleSignInClient
    private val RC_SIGN_IN = 121

    /**
     * While loading is shown, back only hides the loading. Otherwise it removes the fragment. It
     * returns true in both cases.
     */
    override fun onBackPressed(): Boolean {
        if (isShowLoading()) {
            hideLoading()
            return true
        }
        removeFragment()
        return true
    }
}
