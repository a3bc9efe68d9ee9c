/*
 * Drives an account screen: a login/register tab pager plus an inner container for forgot-password
 * and sync screens, with a small state machine that fetches server configs, verifies a stored
 * access token or logs out before the form is shown. init picks the first step through initView.
 * nextState queues a step and runs it via actionState once AccountManager holds configs, fetching
 * them first through getConfig otherwise. Outcomes from child screens and presenter callbacks end
 * in sdkListener calls or, for payment requests, in a PaymentFragment that replaces this screen in
 * the activity container. currentState and nextState are shared by every callback and decide which
 * step may start.
 */
package com.dorteren.android.function.authen

import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.view.View
import com.dorteren.android.AccountManager
import com.dorteren.android.DorteRen
import com.dorteren.android.GGameActivity
import com.dorteren.android.ParamsIAP
import com.dorteren.android.R
import com.dorteren.android.Request
import com.dorteren.android.base.BaseFragment
import com.dorteren.android.base.IOnBackPressed
import com.dorteren.android.function.authen.forgetpass.ForgetPassFragment
import com.dorteren.android.function.authen.login.AuthListener
import com.dorteren.android.function.authen.syncaccount.SyncAccountFragment
import com.dorteren.android.function.main.DorteRenListener
import com.dorteren.android.function.payment.PaymentFragment
import com.dorteren.android.models.User
import com.dorteren.android.utilities.DateTimeUtils
import com.dorteren.android.utilities.DeviceUtils
import com.dorteren.android.utilities.HashUtils
import com.dorteren.android.utils.NetworkUtils
import com.dorteren.android.utils.Utilities
import kotlinx.android.synthetic.main.aurora_fragment_auth.*
import org.json.JSONObject

class AuthFragment : BaseFragment<AuthenPresenter>(), AuthListener {
    /**
     * Set only in onAttach, and only when the host activity is a GGameActivity; with any other
     * host it stays null, so every report below is skipped.
     */
    private var sdkListener: DorteRenListener? = null

    private lateinit var authAdapter: AuthAdapter
    /**
     * Filled by newInstance; null means no caller request, which initView treats like a forced
     * login (config fetch, then the form).
     */
    var request: Request? = null
    /**
     * Token used for verify and logout; when empty, init and actionState fill it from the stored
     * user's accessToken.
     */
    var accessTokenCustom: String? = null
    /**
     * State values: INIT 0 and COMPLETE -1 mean idle (nextState may start a step); CONFIG 1,
     * VERIFY 2 and LOGOUT 3 are steps. For example, VERIFY is CONFIG + 1 = 2 and LOGOUT is 2 + 1 =
     * 3.
     */
    val STATE_INIT = 0
    val STATE_COMPLETE = -1
    val STATE_CONFIG = 1
    val STATE_VERIFY = STATE_CONFIG + 1
    val STATE_LOGOUT = STATE_VERIFY + 1
    /**
     * Step now running; actionState copies nextState here, and the presenter callbacks reset it to
     * INIT or COMPLETE.
     */
    var currentState = STATE_INIT
    /**
     * Step queued while configs load; actionState resets it to INIT after starting the step, and
     * getConfig's failure path reads it to choose between a logout dialog and a login failure.
     */
    var nextState = currentState
    /**
     * Chooses which child screen init opens and how a verified token or a finished login is
     * routed; set through setFocusFragment before init runs.
     */
    private var focusFragment = FOCUS_LOGIN
    fun setFocusFragment(f: String) { focusFragment = f }

    companion object {
        val FOCUS_LOGIN = "focus_login"
        val FOCUS_REGISTER = "focus_register"
        val FOCUS_FORGET_PASS = "focus_forget_pass"
        val FOCUS_SYNC_ACCOUNT = "focus_sync_account"
        val FOCUS_PAYMENT = "focus_payment"
        /**
         * Only the request is set here; focusFragment and accessTokenCustom keep their defaults
         * unless the caller sets them.
         */
        fun newInstance(request: Request): AuthFragment {
            val fragment = AuthFragment()
            fragment.request = request
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.aurora_fragment_auth

    override fun providePresenter(): AuthenPresenter = AuthenPresenter()

    /**
     * Runs the token fallback before initView so that a VERIFY or LOGOUT step started from
     * initView already has a token.
     */
    override fun init() {
        if (accessTokenCustom.isNullOrEmpty()) {
            AccountManager.getInstance().getUser()?.let {
                it.accessToken?.let {
                    accessTokenCustom = it
                }
            }
        }
        // Reset to true on each open; checkVerifyAccesstoken sets it to false when a stored token
        // logs the user in automatically.
        DorteRen.showPopup = true

        authAdapter = AuthAdapter(childFragmentManager)
        fragment_auth_tlAuth.setupWithViewPager(fragment_auth_vpAuth)
        fragment_auth_vpAuth.adapter = authAdapter
        authAdapter.notifyDataSetChanged()
        // The root stays hidden until a step ends and makes it visible, so the form does not flash
        // while configs or the token are checked.
        aurora_fragment_auth.visibility = View.INVISIBLE

        // initView starts the network step first; the focus checks below then pick the child
        // screen shown on top of the pager.
        initView()
        if (focusFragment == FOCUS_REGISTER) {
            onChangeRegisterClick()
        } else if (focusFragment == FOCUS_FORGET_PASS) {
            onForgotPasswordClick()
        } else if (focusFragment == FOCUS_SYNC_ACCOUNT) {
            // A stored token being verified opens the sync screen through focusSyncAccount once
            // the server answers, so it is opened here only when no verification runs.
            if (accessTokenCustom.isNullOrEmpty() || request == null || request!!.isForceShowLogin) {
                val user = AccountManager.getInstance().getUser()
                needSyncAccount(user)
            }
        } else if (focusFragment == FOCUS_PAYMENT) {
            // Payment focus hides the pager; checkVerifyAccesstoken shows it again if verification
            // falls back to login.
            fragment_auth_vpAuth.visibility = View.GONE
        }
    }

    /**
     * Picks the first step. A logout request queues LOGOUT. A null or forced-login request fetches
     * configs directly with nextState still INIT, so the success callback's actionState falls to
     * its else branch and just shows the form. Any other request queues VERIFY to log in with the
     * stored token.
     */
    private fun initView() {
        when {
            request?.action == "sdk-logout" -> {
                nextState(STATE_LOGOUT)
            }
            request == null || request!!.isForceShowLogin    -> {
                getConfig()

            }
            else                                                    -> {
                nextState(STATE_VERIFY)
            }
        }
    }

    override fun onForgotPasswordClick() {
        val fragment = ForgetPassFragment.newInstance()
        setFragment(fragment, R.id.fragment_auth_frContainer)
    }

    /**
     * Also reached from checkVerifyAccesstoken and focusSyncAccount for users whose isSyn() is 0.
     * Payment requests skip the sync screen: with a user and continueAfterLogin true, this screen
     * is removed and PaymentFragment opens in the activity container. Without both of those,
     * payment fails. Other requests open SyncAccountFragment in the inner container and tell the
     * listener.
     */
    override fun needSyncAccount(user: User?) {
        aurora_fragment_auth.visibility = View.VISIBLE
        val paramsIAP = request?.paramsData as? ParamsIAP
        if (request?.action == "sdk-payment" || focusFragment == FOCUS_PAYMENT) {
            if (user != null) {
                if (paramsIAP?.continueAfterLogin == true) {
                    removeFragment()
                    setFragment(PaymentFragment.newInstance(request!!, user.accessToken), R.id.activity_ggame_frContainer)
                } else {
                    sdkListener?.onPaymentFail(getString(R.string.dorteren_text_unknown_error))
                }
            } else {
                sdkListener?.onPaymentFail(getString(R.string.dorteren_text_unknown_error))
            }
        } else {
            if (user != null) {
                val fragment = SyncAccountFragment.newInstance(user)
                setFragment(fragment, R.id.fragment_auth_frContainer)
                sdkListener?.needSyncAccount(user)
            } else {
                sdkListener?.onSyncAccountFail(getString(R.string.dorteren_text_unknown_error))
            }
        }
    }

    /**
     * Saves the user through AccountManager before routing, so the stored user matches what is
     * reported. The routing follows the same payment and non-payment split as needSyncAccount.
     * showPopup is not read here.
     */
    fun onLoginSuccess(user: User?, showPopup: Boolean) {
        AccountManager.getInstance().saveUser(user)
        val paramsIAP = request?.paramsData as? ParamsIAP
        if (request?.action == "sdk-payment" || focusFragment == FOCUS_PAYMENT) {
            if (user != null) {
                if (paramsIAP?.continueAfterLogin == true) {
                    removeFragment()
                    setFragment(PaymentFragment.newInstance(request!!, user.accessToken), R.id.activity_ggame_frContainer)
                } else {
                    sdkListener?.onPaymentFail(getString(R.string.dorteren_text_unknown_error))
                }
            } else {
                sdkListener?.onPaymentFail(getString(R.string.dorteren_text_unknown_error))
            }
        } else {
            if (user != null) {
                sdkListener?.onLoginSuccess(user)
            } else {
                sdkListener?.onLoginFail(getString(R.string.dorteren_text_unknown_error))
            }
        }
    }

    /**
     * Listener entry point for child screens; always passes showPopup = true.
     */
    override fun onLoginSuccess(user: User?) {
        onLoginSuccess(user, true)
    }

    override fun onLoginFail(e: String?) {
        sdkListener?.onLoginFail(e)
    }

    /**
     * Same payment routing as onLoginSuccess, but the user is not passed to
     * AccountManager.saveUser here, and non-payment results go to the register callbacks.
     */
    override fun onRegisterSuccess(user: User?) {
        val paramsIAP = request?.paramsData as? ParamsIAP
        if (request?.action == "sdk-payment" || focusFragment == FOCUS_PAYMENT) {
            if (user != null) {
                if (paramsIAP?.continueAfterLogin == true) {
                    removeFragment()
                    setFragment(PaymentFragment.newInstance(request!!, user.accessToken), R.id.activity_ggame_frContainer)
                } else {
                    sdkListener?.onPaymentFail(getString(R.string.dorteren_text_unknown_error))
                }
            } else {
                sdkListener?.onPaymentFail(getString(R.string.dorteren_text_unknown_error))
            }
        } else {
            if (user != null) {
                sdkListener?.onRegisterAccountSuccess(user)
            } else {
                sdkListener?.onRegisterAccountFail(getString(R.string.dorteren_text_unknown_error))
            }
        }
    }

    override fun onSyncCancel() {
        // Reports whatever user AccountManager currently holds, since the sync screen does not
        // pass one back on cancel.
        sdkListener?.onSyncCancel(AccountManager.getInstance().getUser())
    }

    /**
     * Saves the synced user, then routes it like onLoginSuccess, reporting sync success or failure
     * outside payment requests.
     */
    fun onSyncSuccess(user: User?, showPopup: Boolean) {
        AccountManager.getInstance().saveUser(user)
        val paramsIAP = request?.paramsData as? ParamsIAP
        if (request?.action == "sdk-payment" || focusFragment == FOCUS_PAYMENT) {
            if (user != null) {
                if (paramsIAP?.continueAfterLogin == true) {
                    removeFragment()
                    setFragment(PaymentFragment.newInstance(request!!, user.accessToken), R.id.activity_ggame_frContainer)
                } else {
                    sdkListener?.onPaymentFail(getString(R.string.dorteren_text_unknown_error))
                }
            } else {
                sdkListener?.onPaymentFail(getString(R.string.dorteren_text_unknown_error))
            }
        } else {
            if (user != null) {
                sdkListener?.onSyncAccountSuccess(user)
            } else {
                sdkListener?.onSyncAccountFail(getString(R.string.dorteren_text_unknown_error))
            }
        }
    }

    override fun onSyncSuccess(user: User?) {
        onSyncSuccess(user, true)
    }

    override fun onRegisterFail(e: String?) {
        sdkListener?.onRegisterAccountFail(e)
    }

    /**
     * Moves both the tab indicator and the pager to index 0 so the two stay in step.
     */
    override fun onChangeLoginClick() {
        fragment_auth_tlAuth.setScrollPosition(0, 0f, true)
        fragment_auth_vpAuth.currentItem = 0
    }

    /**
     * Register is index 1; the loading overlay is hidden so the form is not covered when register
     * is opened directly from init.
     */
    override fun onChangeRegisterClick() {
        aurora_fragment_auth_loading.visibility = View.GONE
        fragment_auth_tlAuth.setScrollPosition(1, 0f, true)
        fragment_auth_vpAuth.currentItem = 1
    }

    /**
     * Ignored unless idle (currentState INIT or COMPLETE), so a second step cannot start while a
     * request is in flight. For example, a logout retry from the dialog works because the logout
     * callback has already reset currentState. Without configs, the step is kept in nextState and
     * run by getConfig's success callback.
     */
    private fun nextState(state: Int) {
        if (currentState == STATE_INIT || currentState == STATE_COMPLETE) {
            nextState = state
            if (AccountManager.getInstance().configs != null) {
                actionState()
            } else {
                getConfig()
            }
        }
    }

    /**
     * Marks the queued step as running and starts it. nextState is cleared at the end, after any
     * request has only been started, so failure callbacks that read nextState see INIT. Reached
     * only once AccountManager.configs is set, which logout relies on.
     */
    private fun actionState() {
        currentState = nextState
        print("===user.verify====" + nextState)
        when (nextState) {
            STATE_CONFIG -> getConfig()
            STATE_VERIFY -> {
                print("===user.verify====")
                // Same token fallback as init, for steps started after the token was cleared or
                // never set.
                if (accessTokenCustom.isNullOrEmpty()) {
                    AccountManager.getInstance().getUser()?.let {
                        it.accessToken?.let {
                            accessTokenCustom = it
                        }
                    }
                }
                if (accessTokenCustom.isNullOrEmpty().not()) {
                    verifyAccessToken(accessTokenCustom!!)
                } else {
                    // With no token to verify, the login form is shown instead.
                    aurora_fragment_auth.visibility = View.VISIBLE
                    hideLoading()
                }
            }
            STATE_LOGOUT -> {
                if (accessTokenCustom.isNullOrEmpty()) {
                    AccountManager.getInstance().getUser()?.let {
                        it.accessToken?.let {
                            accessTokenCustom = it
                        }
                    }
                }
                // With no token there is nothing to revoke on the server, so logout is reported as
                // succeeded at once.
                if (accessTokenCustom.isNullOrEmpty()) {
                    aurora_fragment_auth.visibility = View.VISIBLE
                    sdkListener?.onLogoutSuccess()
                } else {
                    logout(accessTokenCustom!!)
                }
            }
            else         -> {
                aurora_fragment_auth.visibility = View.VISIBLE
                hideLoading();
            }
        }
        nextState = STATE_INIT
    }

    /**
     * Offers a retry dialog with hard-coded message and button texts. Both answers report
     * onLogoutFail first. Confirm queues LOGOUT again through nextState. Cancel closes the
     * activity only for a non-forced request. accessToken is not read here; a retry takes the
     * token from accessTokenCustom.
     */
    fun logoutFailed(accessToken: String, e: String?) {
        val confirmListener = DialogInterface.OnClickListener { dialogInterface, i ->
            sdkListener?.onLogoutFail(e)
            nextState(STATE_LOGOUT)
        }
        val cancelListener = DialogInterface.OnClickListener { dialogInterface, i ->
            sdkListener?.onLogoutFail(e)
            if (request != null && !request!!.isForceShowLogin) {
                activity?.finish()
            }
        }
        showAskDialog(
            getString(R.string.dorteren_text_title_logout),
            "Đăng xuất thất bại.Bạn có muốn thử lại không",
            "Có",
            "Không",
            confirmListener,
            cancelListener
        )
    }

    /**
     * Back first closes a loading overlay. Otherwise it is delegated to a fragment in the inner
     * container that implements IOnBackPressed. Any other fragment there consumes the press, and
     * an empty container lets it through.
     */
    override fun onBackPressed(): Boolean {
        if (isShowLoading()) {
            hideLoading()
            return true
        }
        val fragment = activity?.supportFragmentManager?.findFragmentById(R.id.fragment_auth_frContainer)
        if (fragment is IOnBackPressed) {
            return (fragment).onBackPressed()
        }
        return fragment != null
    }

    /**
     * Only called from actionState, after configs are loaded, so the configs check passes on that
     * path. The request carries the device id, the configured logout URL, a timestamp and a hash
     * of token, timestamp and app secret key. Offline, the retry dialog appears first, but
     * currentState becomes COMPLETE before the user can answer, so confirm is accepted by
     * nextState.
     */
    private fun logout(accessToken: String) {
        context?.let { context ->
            if (NetworkUtils.isNetworkConnected(context)) {
                showLoading()
                val timeStamp = DateTimeUtils.getCurrentTimeString()
                if (AccountManager.getInstance().configs != null) {
                    val deviceId = DeviceUtils.getDeviceID(context)
                    val url = AccountManager.getInstance().configs!!.getUser_Logout()
                    presenter.logout(
                        accessToken, deviceId, url, timeStamp, HashUtils.getHashCodeLogout(
                            accessToken, timeStamp, DorteRen.appSecretKey
                        )
                    ) { success, error ->
                        aurora_fragment_auth.visibility = View.VISIBLE
                        hideLoading()
                        // Returning to idle before the branch lets logoutFailed's retry pass the
                        // nextState guard.
                        currentState = STATE_INIT
                        if (success) {
                            currentState = STATE_COMPLETE
                            sdkListener?.onLogoutSuccess()
                        } else {
                            logoutFailed(accessToken, error?.message)
                        }
                    }
                }
            } else {
                logoutFailed(accessToken, getString(R.string.dorteren_text_no_network))
                aurora_fragment_auth.visibility = View.VISIBLE
                currentState = STATE_COMPLETE
                showToast(getString(R.string.dorteren_text_no_network))
            }
        }
    }

    /**
     * Fetches configs signed with a hash of timestamp, app key and app secret key. On success it
     * stores and persists them, refreshes news on a GGameActivity host, then runs any queued step
     * through actionState. On failure the queued step decides the report: a queued VERIFY is
     * dropped, a queued LOGOUT gets the retry dialog, and anything else is reported as a login
     * failure.
     */
    private fun getConfig() {
        context?.let { context ->
            if (NetworkUtils.isNetworkConnected(context)) {
                showLoading()
                val timeStamp = DateTimeUtils.getCurrentTimeString()
                presenter.getConfig(
                    timeStamp, HashUtils.getHashCodeConfig(
                        timeStamp, DorteRen.appKey, DorteRen.appSecretKey
                    )
                ) { configs, error ->
                    hideLoading()
                    // Idle first, so a failure leaves nextState open to new steps; success
                    // switches to COMPLETE before actionState marks the queued step as running.
                    currentState = STATE_INIT
                    if (configs != null) {
                        currentState = STATE_COMPLETE
                        AccountManager.getInstance().configs = configs
                        AccountManager.getInstance().savePreviousConfig(configs)

                        // Show visible news
                        if (activity != null) {
                            (activity as? GGameActivity)?.updateVisibleNews()
                        }

                        actionState()
                    } else {
                        aurora_fragment_auth?.visibility = View.VISIBLE
                        if (nextState == STATE_VERIFY) {
                            nextState = STATE_INIT
                        }
                        hideLoading()
                        // A logout waiting for configs is answered as a failed logout, with the
                        // retry dialog, as offline.
                        if (nextState == STATE_LOGOUT) {
                            logoutFailed(accessTokenCustom ?: "", error?.message)
                        } else {
                            sdkListener?.onLoginFail(error?.message)
                        }
                    }
                }
            } else {
                // Offline, a queued logout gets the retry dialog only when a token is known, and a
                // queued verify is dropped. The fragment is marked COMPLETE so a later step can
                // start.
                if (nextState == STATE_LOGOUT && accessTokenCustom != null) {
                    logoutFailed(accessTokenCustom!!, getString(R.string.dorteren_text_no_network))
                }
                aurora_fragment_auth.visibility = View.VISIBLE
                if (nextState == STATE_VERIFY) {
                    nextState = STATE_INIT
                }
                currentState = STATE_COMPLETE
                showToast(getString(R.string.dorteren_text_no_network))
            }
        }
    }

    /**
     * Asks whether to keep the stored account. Confirm shows the login form and goes idle. Cancel
     * runs the same getUser check and focus routing as verifyAccessToken. The prompt puts the
     * stored user name in place of "{s}" and uses a second text when the name is empty.
     */
    private fun showAskChangeAccount(accessToken: String) {
        val confirmListener = DialogInterface.OnClickListener { dialogInterface, i ->
            aurora_fragment_auth.visibility = View.VISIBLE
            currentState = STATE_COMPLETE
        }
        val cancelListener = DialogInterface.OnClickListener { dialogInterface, i ->
            context?.let {
                Utilities.trackEventCount(it, getString(R.string.dorteren_event_verify_token), null)
            }

            context?.let { context ->
                aurora_fragment_auth.visibility = View.INVISIBLE
                if (NetworkUtils.isNetworkConnected(context)) {
                    val deviceId = DeviceUtils.getDeviceID(context)
                    presenter.getUser(accessToken, deviceId) { user, error ->
                        hideLoading()

                        if (user != null) {
                            user.accessToken = accessToken
                            this@AuthFragment.context?.let {
                                Utilities.trackEventCount(it, getString(R.string.dorteren_event_verify_token_success), null)
                            }
                        } else {
                            this@AuthFragment.context?.let {
                                val jsonObject = JSONObject()
                                jsonObject.put("error", error?.message)
                                Utilities.trackEventCount(it, getString(R.string.dorteren_event_verify_token_failed), jsonObject)
                            }
                        }

                        if (focusFragment == FOCUS_PAYMENT) {
                            aurora_fragment_auth.visibility = View.VISIBLE
                            if (user != null) {
                                removeFragment()
                                setFragment(PaymentFragment.newInstance(request!!, user.accessToken), R.id.activity_ggame_frContainer)
                            }
                        } else if (focusFragment == FOCUS_LOGIN) {
                            checkVerifyAccesstoken(user, error?.message)
                        } else if (focusFragment == FOCUS_FORGET_PASS) {
                            // nothing to do for the forget-password screen
                        } else if (focusFragment == FOCUS_REGISTER) {
                            checkVerifyAccesstoken(user, error?.message)
                        } else if (focusFragment == FOCUS_SYNC_ACCOUNT) {
                            aurora_fragment_auth.visibility = View.VISIBLE
                            focusSyncAccount(user, error?.message)
                        }
                    }
                } else {
                    aurora_fragment_auth.visibility = View.VISIBLE
                    currentState = STATE_COMPLETE
                    showToast(getString(R.string.dorteren_text_no_network))
                }
            }
        }
        // A null user name becomes empty, so both a missing user and a blank name choose the
        // second prompt.
        var userName = AccountManager.getInstance().getUser()?.userName
        if (userName == null) userName = ""
        if (TextUtils.isEmpty(userName)) {
            showAskDialog(
                getString(R.string.dorteren_text_title_change_account), getString(R.string.dorteren_text_ask_change_account2), getString(
                    R.string.dorteren_text_yes
                ), getString(R.string.dorteren_text_no), confirmListener, cancelListener
            )
        } else {
            showAskDialog(
                getString(R.string.dorteren_text_title_change_account),
                getString(R.string.dorteren_text_ask_change_account).replace("{s}", userName),
                getString(R.string.dorteren_text_yes),
                getString(R.string.dorteren_text_no),
                confirmListener,
                cancelListener
            )
        }

    }

    /**
     * Checks the token with the server through presenter.getUser, tracking start, success and
     * failure (with the error message) as events. The root stays hidden during the call. The
     * result is routed by focusFragment: payment opens PaymentFragment for a valid user, login and
     * register go through checkVerifyAccesstoken, sync goes through focusSyncAccount, and
     * forgot-password does nothing further.
     */
    private fun verifyAccessToken(accessToken: String) {
        println("user.verifyAccessToken===")
        context?.let {
            Utilities.trackEventCount(it, getString(R.string.dorteren_event_verify_token), null)
        }

        context?.let { context ->
            aurora_fragment_auth.visibility = View.INVISIBLE
            if (NetworkUtils.isNetworkConnected(context)) {
                val deviceId = DeviceUtils.getDeviceID(context)
                println("getPresenter==")
                presenter.getUser(accessToken, deviceId) { user, error ->
                    hideLoading()

                    if (user != null) {
                        println("userName==" + user.userName)
                        // The verified token is copied onto the returned user so PaymentFragment
                        // and the later saveUser calls get it.
                        user.accessToken = accessToken
                        this@AuthFragment.context?.let {
                            Utilities.trackEventCount(it, getString(R.string.dorteren_event_verify_token_success), null)
                        }
                    } else {
                        this@AuthFragment.context?.let {
                            val jsonObject = JSONObject()
                            jsonObject.put("error", error?.message)
                            Utilities.trackEventCount(it, getString(R.string.dorteren_event_verify_token_failed), jsonObject)
                        }
                    }
                    // With payment focus and no user, only the root is shown; no failure is
                    // reported here.
                    if (focusFragment == FOCUS_PAYMENT) {
                        aurora_fragment_auth.visibility = View.VISIBLE
                        if (user != null) {
                            removeFragment()
                            setFragment(PaymentFragment.newInstance(request!!, user.accessToken), R.id.activity_ggame_frContainer)
                        }
                    } else if (focusFragment == FOCUS_LOGIN) {
                        checkVerifyAccesstoken(user, error?.message)
                    } else if (focusFragment == FOCUS_FORGET_PASS) {
                        // nothing to do for the forget-password screen
                    } else if (focusFragment == FOCUS_REGISTER) {
                        checkVerifyAccesstoken(user, error?.message)
                    } else if (focusFragment == FOCUS_SYNC_ACCOUNT) {
                        aurora_fragment_auth.visibility = View.VISIBLE
                        focusSyncAccount(user, error?.message)
                    }
                }
            } else {
                aurora_fragment_auth.visibility = View.VISIBLE
                currentState = STATE_COMPLETE
                showToast(getString(R.string.dorteren_text_no_network))
            }
        }
    }

    /**
     * Shows the pager again in case payment focus hid it. With quick play on, an unsynced user
     * (isSyn() 0) goes to the sync flow. Otherwise a non-forced request logs in silently, with
     * showPopup cleared. On a forced request nothing happens and the form stays for manual login.
     * A null user shows the form and reports the error.
     */
    fun checkVerifyAccesstoken(user: User?, e: String?) {
        fragment_auth_vpAuth.visibility = View.VISIBLE
        if (user != null) {
            if (user.isSyn() == 0) {
                if (AccountManager.getInstance().getStatusQuickPlay()) {
                    needSyncAccount(user)
                } else {
                    if (request != null && !request!!.isForceShowLogin) {
                        DorteRen.showPopup = false
                        onLoginSuccess(user, false)
                    }
                }
            } else {
                if (request != null && !request!!.isForceShowLogin) {
                    DorteRen.showPopup = false
                    onLoginSuccess(user, false)
                }
            }
        } else {
            aurora_fragment_auth.visibility = View.VISIBLE
            onLoginFail(e)


        }
    }

    /**
     * Used when sync was the requested focus: an unsynced user (isSyn() 0) gets the sync screen
     * whatever the quick-play status, a synced one logs in, and a failed check reports a login
     * failure.
     */
    fun focusSyncAccount(user: User?, e: String?) {
        if (user != null) {
            if (user.isSyn() == 0) {
                needSyncAccount(user)
            } else {
                onLoginSuccess(user)
            }
        } else {
            onLoginFail(e)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity is the only source of the listener; the reports here are not sent
        // anywhere else.
        if (context is GGameActivity) {
            sdkListener = context
        }
    }

    /**
     * Title text is hard-coded here, not taken from string resources.
     */
    override fun getTitleFragment(): String {
        return "Tài khoản GGame"
    }

}
