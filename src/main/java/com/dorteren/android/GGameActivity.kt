/*
 * Hosts the SDK's sign-in, registration, account sync, logout and payment screens in one window
 * sized to wrap its content. init runs initNormal, which reads the Request from the launching
 * intent, stores its action and request in fields, and places an AuthFragment focused on the
 * matching tab. For sdk-login with a stored token, checkAskToken first shows a change-account
 * prompt, and closing that prompt can lead to checkToken. The presenter and fragments report back
 * through the DorteRenListener methods. These save or clear the user in the AccountManager
 * singleton, write a result into the intent, may show an auto-closing message dialog, and finish
 * the activity while notifying authenListener or paymentCallback.
 */
package com.dorteren.android

import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Paint
import android.graphics.Rect
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import com.dorteren.android.base.BaseActivity
import com.dorteren.android.base.BasePresenter
import com.dorteren.android.base.DialogListener
import com.dorteren.android.base.IOnBackPressed
import com.dorteren.android.base.WebviewDialog
import com.dorteren.android.constants.Constants
import com.dorteren.android.function.authen.AuthFragment
import com.dorteren.android.function.authen.AuthenPresenter
import com.dorteren.android.function.authen.syncaccount.SyncAccountFragment
import com.dorteren.android.function.main.DorteRenListener
import com.dorteren.android.function.main.DorteRenPresenter
import com.dorteren.android.models.IAPGameResult
import com.dorteren.android.models.LoginResult
import com.dorteren.android.models.User
import com.dorteren.android.utilities.DeviceUtils
import com.dorteren.android.utils.NetworkUtils
import com.dorteren.android.utils.Utilities

import org.json.JSONObject

/**
 * Each listener method chooses between finishing at once and finishing after a message dialog is
 * dismissed, based on DorteRen.isDialogMessage, and for login also DorteRen.showPopup.
 */
class GGameActivity : BaseActivity<BasePresenter>(), DorteRenListener {
    /**
     * onDialogClose reads this field. It sends the cancel to paymentCallback when the value is
     * sdk-payment and to authenListener otherwise.
     */
    var action = "sdk-login"
    /**
     * Counts taps on the version label. The seventh tap and every tap after it turn on debug
     * logging.
     */
    var stepDebug = 0
    override fun layoutId(): Int {
        return R.layout.activity_ggame
    }

    /**
     * Holds the request so onLogoutSuccess can reset its action and read isForceShowLogin. It
     * stays null when the intent carried no request.
     */
    var request: Request? = null
    /**
     * Shows a top-anchored, undimmed change-account prompt. Tapping yes runs listener1 and then
     * dismisses the dialog. Any dismissal, whether by tap, outside touch, back or the timer, then
     * checks whether AccountManager still holds a user with a token and, if so, verifies it
     * through checkToken. Example: with timer 2000 and no tap, the prompt closes after two seconds
     * and the stored token is verified. After yes, listener1 has already cleared the user, so no
     * check runs.
     */
    fun showAskDialogChangeAccount(
        title: String,
        desc: String,
        btn1: String,
        btn2: String,
        listener1: DialogInterface.OnClickListener? = null,
        listener2: DialogInterface.OnClickListener? = null,
        timer: Long = -1L,
        authenFragment: AuthFragment
    ) {
        // The dialog is built and shown on the UI thread, so callers do not need to be on it.
        runOnUiThread {
            val activity = this
                    val dialog: Dialog = Dialog(activity, R.style.NewDialog)
                    dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
                    dialog.window?.setDimAmount(0f)
                    dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                    dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                    val wlp = dialog.window?.attributes
                    wlp?.gravity = Gravity.TOP

                    dialog.window?.attributes = wlp
                    dialog.setContentView(R.layout.layout_popup_change_account)
                    dialog.setCancelable(true)
                    dialog.setCanceledOnTouchOutside(true)
                    dialog.window?.setLayout(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT
                    )
                    val tvTitle = dialog.findViewById<TextView>(R.id.layout_popup_change_account_tv_desc)
                    // desc is rendered as HTML, so the prompt text built in checkAskToken can
                    // carry markup.
                    if (tvTitle != null) tvTitle.setText(Utilities.fromHtml(desc))
                    val tvSubmit = dialog.findViewById<TextView>(R.id.layout_popup_change_account_tv_yes)
                    tvSubmit?.setOnClickListener {
                        // listener1 runs before dismiss so that, when it clears the stored user,
                        // the dismiss listener below finds no token and skips verification.
                        listener1?.onClick(dialog, 1)
                        dialog.dismiss()
                    }
                    dialog.show()
                    // Handler() binds to the current thread's looper, which is the main looper
                    // because this block runs through runOnUiThread.
                    val handler = Handler()
                    val runnable = Runnable {
                        if (dialog.isShowing) {
                            dialog.dismiss()
                        }
                    }
                    dialog.setOnDismissListener {
                        // Removing the pending auto-close stops the runnable from firing after the
                        // dialog was already closed some other way.
                        handler.removeCallbacks(runnable)
                        val user = AccountManager.getInstance().user
                        if (user != null && !TextUtils.isEmpty(user.accessToken)) {
                            checkToken(activity, AccountManager.getInstance().user!!.accessToken, authenFragment)
                        }
                    }
                    // A timer of zero or less, including the default -1, keeps the dialog open
                    // until the user closes it.
                    if (timer > 0) handler.postDelayed(runnable, timer)
            }
    }

    /**
     * Verifies a stored access token by fetching the user with that token and this device's ID,
     * behind a progress dialog the user cannot cancel. If AuthenPresenter returns a user, it
     * counts as a valid login and goes through onLoginSuccess. A null user drops the stored
     * account and shows the auth form so the user signs in again. With no network, no request is
     * made and onLoginFail reports the offline message. Tracking events record the attempt and its
     * outcome.
     */
    private fun checkToken(
        context: Context,
        accessToken: String,
        authenFragment: AuthFragment
    ) {
        val progressDialog = ProgressDialog(context)
        print("user.checkToken")
        progressDialog.setMessage("Loading ...")
        progressDialog.setCancelable(false)
        Utilities.trackEventCount(context, context.getString(R.string.dorteren_event_verify_token), null)
        if (NetworkUtils.isNetworkConnected(context)) {
            progressDialog.show()
            val deviceID = DeviceUtils.getDeviceID(context)
            AuthenPresenter()
                .getUser(accessToken,deviceID,listener = fun(user, e) {
                    progressDialog.dismiss()
                    if (user != null) {
                        // The fetched user does not carry the token, so the token that was checked
                        // is copied onto it before it is saved and reported.
                        user.accessToken = accessToken
                        print("user.accessToken")
                        onLoginSuccess(user)
                        Utilities.trackEventCount(
                            context,
                            context.getString(R.string.dorteren_event_verify_token_success),
                            null
                        )
                    } else {
                        // The failure reason, which may be null, is attached to the
                        // failed-verification tracking event.
                        val errorData = JSONObject()
                        errorData.put("error", e?.message)
                        // The account is cleared first so the auth fragment opens with no stored
                        // user.
                        AccountManager.getInstance().clearUser()
                        // initNormal does not make the container visible when the change-account
                        // prompt was shown, so it is made visible here.
                        findViewById<ConstraintLayout>(R.id.activity_ggame_rl_parent).visibility = ConstraintLayout.VISIBLE
                        setFragment(authenFragment, R.id.activity_ggame_frContainer)
                        Utilities.trackEventCount(context, context.getString(R.string.dorteren_event_verify_token_failed), errorData)
                    }
                })

        } else {
            progressDialog.hide()
            onLoginFail(context.getString(R.string.dorteren_text_no_network))
        }
    }

    /**
     * Shows the change-account prompt and returns true only when account switching is enabled and
     * a user with a non-empty access token is stored. Otherwise it returns false, and initNormal
     * shows the login form directly. The prompt text depends on the user name. An empty name gives
     * a fixed question. An fb. or gg. prefix picks its own template, and any other name fills the
     * generic one, with {s} replaced by the full name. Example: fb.123 yields the fb template with
     * {s} set to fb.123.
     */
    fun checkAskToken(authenFragment: AuthFragment): Boolean {
        if (DorteRen.enableChangeAccount && AccountManager.getInstance().user != null && !TextUtils.isEmpty(AccountManager.getInstance().user!!.accessToken)) {
            var userName = AccountManager.getInstance()?.user?.userName ?: ""
            val activity = this
            // The yes path forgets the stored user and then shows the auth form. Because the user
            // is gone, the dismissal that follows does not verify a token.
            val configAskChangeAccount = DialogInterface.OnClickListener { dialog: DialogInterface?, which: Int ->
                AccountManager.getInstance().clearUser()
                activity.findViewById<ConstraintLayout>(R.id.activity_ggame_rl_parent).visibility = ConstraintLayout.VISIBLE
                activity.setFragment(authenFragment, R.id.activity_ggame_frContainer)
            }
            val configOffChangeAccount = DialogInterface.OnClickListener { dialog: DialogInterface?, which: Int ->
                activity.findViewById<ConstraintLayout>(R.id.activity_ggame_rl_parent).visibility = ConstraintLayout.VISIBLE
                activity.setFragment(authenFragment, R.id.activity_ggame_frContainer)
            }
            // Device accounts keep the user name as is; linked accounts get a provider-specific prompt
            if (TextUtils.isEmpty(userName)) {
                userName = getString(R.string.dorteren_text_ask_change_account2)
            } else {
                if (userName.startsWith("dv.")) {
                } else if (userName.startsWith("fb.")) {
                    userName = getString(R.string.dorteren_text_ask_change_account_fb).replace("{s}", userName)
                } else if (userName.startsWith("gg.")) {
                    userName = getString(R.string.dorteren_text_ask_change_account_gg).replace("{s}", userName)
                } else {
                    userName = getString(R.string.dorteren_text_ask_change_account).replace("{s}", userName)
                }
            }
            // The prompt closes by itself after 2000 ms. showAskDialogChangeAccount describes what
            // the dismissal then triggers.
            showAskDialogChangeAccount(
                getString(R.string.dorteren_text_title_change_account),
                userName,
                getString(R.string.dorteren_text_yes),
                getString(R.string.dorteren_text_no),
                configAskChangeAccount,
                configOffChangeAccount,
                2000,
                authenFragment
            )
            return true
        }
        return false
    }
    /**
     * The request's action decides which tab AuthFragment opens on. After that, the version label,
     * news link and close icon are set up. The version and news setup sit inside the intent check,
     * so they run only when an intent is present.
     */
    fun initNormal() {
        val btn_enableCheat = findViewById<Button>(R.id.btn_enableCheat)
        btn_enableCheat?.setOnClickListener(View.OnClickListener {
            // The counter lives in Utilities rather than in this activity and is not reset
            // anywhere in this class. From the seventh tap on, debug is enabled.
            Utilities.counter++
            if (Utilities.counter > 6) {
                DorteRen.setIsDebugEnabled(true)
            }
        })
        if(intent !=null ) {
            val serializable = intent.getSerializableExtra("request")
            if(serializable != null){
                // The extra must be a Request. Any other Serializable throws ClassCastException
                // here.
                val request:Request = serializable as Request
                action = request.action
                this.request  =request
                // Every action gets the same kind of fragment. Only its focus differs, and that
                // decides which screen it opens on.
                val fragment = AuthFragment.newInstance(request)
                // Actions not listed fall to the empty else branch, so no fragment is placed and
                // the container stays as the layout defines it.
                when (action) {
                    "sdk-login" -> {
                        // When checkAskToken shows the prompt, it returns true and the form is
                        // left hidden; the prompt's handlers or checkToken show it later. Before
                        // DorteRen is initialized, nothing is shown.
                        if (DorteRen.isInitialized && !checkAskToken(fragment)) {
                            findViewById<ConstraintLayout>(R.id.activity_ggame_rl_parent).visibility = ConstraintLayout.VISIBLE
                            fragment.setFocusFragment(AuthFragment.FOCUS_LOGIN)
                            setFragment(fragment, R.id.activity_ggame_frContainer)
                        }
                    }
                    "sdk-forget-pass" -> {
                        findViewById<ConstraintLayout>(R.id.activity_ggame_rl_parent).visibility = ConstraintLayout.VISIBLE
                        fragment.setFocusFragment(AuthFragment.FOCUS_FORGET_PASS)
                        setFragment(fragment, R.id.activity_ggame_frContainer)
                    }
                    "sdk-register" -> {
                        findViewById<ConstraintLayout>(R.id.activity_ggame_rl_parent).visibility = ConstraintLayout.VISIBLE
                        fragment.setFocusFragment(AuthFragment.FOCUS_REGISTER)
                        setFragment(fragment, R.id.activity_ggame_frContainer)
                    }
                    "sdk-sync-account" -> {
                        findViewById<ConstraintLayout>(R.id.activity_ggame_rl_parent).visibility = ConstraintLayout.VISIBLE
                        fragment.setFocusFragment(AuthFragment.FOCUS_SYNC_ACCOUNT)
                        setFragment(fragment, R.id.activity_ggame_frContainer)
                    }
                    "sdk-logout" -> {
                        // Logout opens the fragment on the login tab, and only once DorteRen is
                        // initialized.
                        if (DorteRen.isInitialized) {
                            findViewById<ConstraintLayout>(R.id.activity_ggame_rl_parent).visibility = ConstraintLayout.VISIBLE
                            fragment.setFocusFragment(AuthFragment.FOCUS_LOGIN)
                            setFragment(fragment, R.id.activity_ggame_frContainer)
                        }
                    }
                    "sdk-payment" -> {
                        findViewById<ConstraintLayout>(R.id.activity_ggame_rl_parent).visibility = ConstraintLayout.VISIBLE
                        fragment.setFocusFragment(AuthFragment.FOCUS_PAYMENT)
                        setFragment(fragment, R.id.activity_ggame_frContainer)
                    }
                    else -> {
                    }
                }
            }
            findViewById<TextView>(R.id.activity_ggame_tv_version).setText("1.0.0")
            val activity: Activity = this
            findViewById<TextView>(R.id.activity_ggame_tv_version).setOnClickListener {
                stepDebug++
                if (stepDebug > 6) {
                    DorteRen.setIsDebugEnabled(true)
                    DorteRen.showLog("DorteRen Log:", "Turn on debug log")
                    DorteRen.showLog(
                        "HASHKEY",
                        Utilities.getHashKey(activity)
                    )
                }
            }
            findViewById<TextView>(R.id.activity_ggame_tv_news)
                .setPaintFlags(findViewById<TextView>(R.id.activity_ggame_tv_news).getPaintFlags() or Paint.UNDERLINE_TEXT_FLAG)
            updateVisibleNews()
            findViewById<TextView>(R.id.activity_ggame_tv_news).setOnClickListener {
                if (AccountManager.getInstance().getConfigs() !=null) {
                    val flagNews = AccountManager.getInstance().getConfigs()?.extraValue?.flagNews
                    // The link is checked again at click time instead of relying on the visibility
                    // that updateVisibleNews set earlier.
                    if (flagNews != null && flagNews!!.link !=null  && !flagNews!!.link!!.isEmpty()) {
                        val webviewDialog = WebviewDialog(activity, flagNews.link!!)
                        webviewDialog.show()
                    }
                }
            }
        }

        // The close icon takes the same cancel path as any other close: onDialogClose.
        findViewById<ImageView>(R.id.activity_ggame_ivClose).setOnClickListener( View.OnClickListener{
            onDialogClose()
        })
        // When showClose is false, the icon is gone and onBackPressed also never lets back close
        // the activity.
        if (DorteRen.showClose) {
            findViewById<ImageView>(R.id.activity_ggame_ivClose).setVisibility(View.VISIBLE)
        } else {
            findViewById<ImageView>(R.id.activity_ggame_ivClose).setVisibility(View.GONE)
        }
    }
    override fun init() {
        // The screen content and fragment are set up first, and the window is sized afterwards.
        initNormal();
        Log.i("SDK_GGAMES", "initLayoutDialog")
        initLayoutDialog()
    }
    /**
     * Makes the activity window wrap its content and centers it. The attributes are copied into a
     * fresh LayoutParams and assigned back, because a window applies attribute changes when they
     * are passed through its attributes setter.
     */
    private fun initLayoutDialog(): Unit {
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
        window.attributes.gravity = Gravity.CENTER
        val layoutParams: WindowManager.LayoutParams = WindowManager.LayoutParams()
        layoutParams.copyFrom(getWindow().attributes)
        val window = getWindow()
        val visibleFrame = Rect()
        window.decorView.getWindowVisibleDisplayFrame(visibleFrame)
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = layoutParams
    }


    /**
     * Shows the news label only when AccountManager's configs hold a flagNews with a non-empty
     * link. When flagNews has a name, that name, rendered as HTML, becomes the label text. In
     * every other case the label is hidden. The early return after showing keeps the final GONE
     * from running.
     */
    fun updateVisibleNews() {
        // Returns without change if this layout has no news label.
        if (findViewById<TextView>(R.id.activity_ggame_tv_news) == null) {
            return
        }
        if (AccountManager.getInstance() != null && AccountManager.getInstance().getConfigs() !=null) {
            val flagNews = AccountManager.getInstance().getConfigs()?.extraValue?.flagNews
            if (flagNews != null && AccountManager.getInstance().getConfigs()?.extraValue?.flagNews?.link != null && !TextUtils.isEmpty(
                    AccountManager.getInstance().getConfigs()?.extraValue?.flagNews?.link
                )
            ) {
                findViewById<TextView>(R.id.activity_ggame_tv_news).visibility = View.VISIBLE
                if (AccountManager.getInstance().getConfigs()?.extraValue?.flagNews?.name != null) {
                    findViewById<TextView>(R.id.activity_ggame_tv_news)?.setText(
                        Utilities.fromHtml(
                            AccountManager.getInstance().getConfigs()?.extraValue?.flagNews?.name
                        )
                    )
                }
                return
            }
        }
        findViewById<TextView>(R.id.activity_ggame_tv_news).visibility = View.GONE
    }
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Only the first event of a held back key is handled, so auto-repeats do not call
        // onBackPressed again. The event is consumed so the default back handling does not also
        // run.
        return if (keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0) {
            onBackPressed()
            true
        } else super.onKeyDown(keyCode, event)
    }
    /**
     * Back closes the activity only if the current fragment implements IOnBackPressed, its own
     * handler returns false, and showClose is on. The fragment's handler always runs first when
     * the fragment implements the interface. A true return means the fragment handled back itself.
     * A fragment without the interface makes back do nothing.
     */
    override fun onBackPressed() {
        val fragment: Fragment? =
            supportFragmentManager.findFragmentById(R.id.activity_ggame_frContainer)
        var baseFragment: IOnBackPressed? = null
        if (fragment is IOnBackPressed) baseFragment =
            fragment
        if (baseFragment != null && baseFragment.onBackPressed() == false && DorteRen.showClose) super.onBackPressed()
    }
    override fun providePresenter(): DorteRenPresenter? {
        return DorteRenPresenter()
    }

    /**
     * Saves the user and reports it to authenListener as a login_success result. It does not call
     * finish, so the activity stays open.
     */
    override fun needSyncAccount(user: User?) {
        AccountManager.getInstance().saveUser(user)
        val loginResult = LoginResult("login_success", null, user)
        intent.putExtra("login_result", loginResult)
        setResult(Activity.RESULT_OK, intent)
        if (AccountManager.getInstance()?.authenListener !=null) {
            AccountManager.getInstance()?.authenListener!!.onLoginSuccess(loginResult)
        }
    }

    /**
     * Sets the CANCELED result code, calls finish, and then notifies the matching callback. finish
     * only schedules the close, so the fragment lookup below still sees the current fragments.
     * When the fragment found for fragment_auth_frContainer is a SyncAccountFragment,
     * authenListener also gets onSyncCancel(null) after onCancel.
     */
    override fun onDialogClose() {
        setResult(Activity.RESULT_CANCELED, intent)
        finish()
        if (action.equals("sdk-payment")) {
            if (AccountManager.getInstance()?.paymentCallback != null) {
                AccountManager.getInstance()?.paymentCallback!!.onCancel()
            }
        } else {
            if (AccountManager.getInstance()?.authenListener != null) {
                AccountManager.getInstance()?.authenListener!!.onCancel()
            }
            if (supportFragmentManager.findFragmentById(R.id.fragment_auth_frContainer) is SyncAccountFragment) {
                if(AccountManager.getInstance()?.authenListener != null){
                    AccountManager.getInstance()?.authenListener!!.onSyncCancel(null)
                }
            }
        }
    }

    /**
     * Saves the user, sets an OK result carrying login_success, and tells authenListener. With
     * both showPopup and isDialogMessage on, the listener and finish wait until the message dialog
     * is dismissed. Otherwise the activity finishes at once and the listener is told right after.
     * checkToken also ends here when a stored token is valid.
     */
    override fun onLoginSuccess(user: User?) {
        AccountManager.getInstance().saveUser(user)
        val loginResult = LoginResult("login_success", null, user)
        intent.putExtra("login_result", loginResult)
        setResult(Activity.RESULT_OK, intent)
        if (DorteRen.showPopup && DorteRen.isDialogMessage) {
            val dialogListener: DialogListener = object : DialogListener {
                override fun onDimiss() {
                    if(AccountManager.getInstance()?.authenListener != null) {
                        AccountManager.getInstance()?.authenListener!!.onLoginSuccess(loginResult)
                    }
                    finish()
                }
            }
            // The message needs a non-null user name, which replaces {s} in the template.
            showAutoDialog(
                getString(R.string.dorteren_text_title_login),
                getString(R.string.dorteren_text_login_account_success).replace(
                    "{s}",
                    user?.userName!!
                ),
                dialogListener
            )
        } else {
            finish()
            if (AccountManager.getInstance()?.authenListener !=null) {
                AccountManager.getInstance()?.authenListener!!.onLoginSuccess(loginResult)
            }
        }

    }

    /**
     * Only forwards the error. The stored user and the screen are left as they are.
     */
    override fun onLogoutFail(error: String?) {
        if (AccountManager.getInstance()?.authenListener !=null) {
            AccountManager.getInstance()?.authenListener!!.onLogoutFail(error)
        }
    }

    /**
     * Clears the stored user and points the held request back at sdk-login. The activity finishes
     * unless the request has isForceShowLogin set, in which case it stays open; with no request it
     * also stays open. With isDialogMessage on, the finish and the listener call both wait for the
     * message dialog to be dismissed.
     */
    override fun onLogoutSuccess() {
        AccountManager.getInstance()?.clearUser()
        if(request !=null ) {
            request!!.action = "sdk-login"
        }
        if (DorteRen.isDialogMessage) {
            val dialogListener: DialogListener = object : DialogListener {
                override fun onDimiss() {
                    if(request !=null && !request!!.isForceShowLogin){
                        finish()
                    }
                    if(AccountManager.getInstance()?.authenListener !=null) {
                        AccountManager.getInstance()?.authenListener!!.onLogoutSuccess()
                    }
                }
            }
            showAutoDialog(
                getString(R.string.dorteren_text_title_logout),
                getString(R.string.dorteren_text_logout_success),
                dialogListener
            )
        } else {
            if(request !=null && !request!!.isForceShowLogin){
                finish()
            }
            if (AccountManager.getInstance()?.authenListener !=null) {
                AccountManager.getInstance()?.authenListener!!.onLogoutSuccess()
            }
        }
    }

    /**
     * A failure still uses RESULT_OK; it shows up as status failed in the login_result extra. The
     * dialog closes after the long timer and does nothing on dismiss, so the activity stays open
     * for another try. A null error shows no dialog.
     */
    override fun onLoginFail(error: String?) {
        val loginResult = LoginResult("failed", error, null)
        intent.putExtra("login_result", loginResult)
        setResult(Activity.RESULT_OK, intent)
        if (AccountManager.getInstance()?.authenListener !=null) {
            AccountManager.getInstance()?.authenListener!!.onLoginFail(error)
        }
        if (error != null) {
            val dialogListener: DialogListener = object : DialogListener {
                override fun onDimiss() {

                }

            }
            showAutoDialog(
                getString(R.string.dorteren_text_title_login),
                error,
                dialogListener,
                Constants.LONG_TIMER_CLOSE_DIALOG
            )
        }
    }

    /**
     * A successful registration is reported to authenListener through onLoginSuccess with status
     * register_success. Unlike onLoginSuccess, in dialog mode the listener is told before the
     * dialog shows, and only finish waits for the dismissal. This path does not check showPopup.
     */
    override fun onRegisterAccountSuccess(user: User?) {
        AccountManager.getInstance().saveUser(user)
        val loginResult = LoginResult("register_success", null, user)
        intent.putExtra("login_result", loginResult)
        setResult(Activity.RESULT_OK, intent)
        if (DorteRen.isDialogMessage) {
            if (AccountManager.getInstance()?.authenListener !=null) {
                AccountManager.getInstance()?.authenListener!!.onLoginSuccess(loginResult)
            }
            val dialogListener: DialogListener = object : DialogListener {
                override fun onDimiss() {
                    finish()
                }
            }
            showAutoDialog(
                getString(R.string.dorteren_text_title_register),
                getString(R.string.dorteren_text_register_success) + user?.userName,
                dialogListener
            )
        } else {
            finish()
            if (AccountManager.getInstance()?.authenListener !=null) {
                AccountManager.getInstance()?.authenListener!!.onLoginSuccess(loginResult)
            }
        }
    }
    /**
     * Reported like a login failure: a toast, status failed in an OK result, and
     * authenListener.onLoginFail. The dialog appears only for a non-null error and leaves the
     * activity open.
     */
    override fun onRegisterAccountFail(error: String?) {
        showToast("Lỗi: $error")
        val loginResult = LoginResult("failed", error, null)
        intent.putExtra("login_result", loginResult)
        setResult(Activity.RESULT_OK, intent)
        if (AccountManager.getInstance()?.authenListener !=null) {
            AccountManager.getInstance()?.authenListener!!.onLoginFail(error)
        }
        if (error != null) {

            val dialogListener: DialogListener = object : DialogListener {
                override fun onDimiss() {

                }
            }
            showAutoDialog(
                getString(R.string.dorteren_text_title_register),
                error,
                dialogListener,
                Constants.LONG_TIMER_CLOSE_DIALOG
            )
        }
    }

    /**
     * Both branches set an OK result, call authenListener.onSyncCancel and finish. A non-null user
     * is also saved and reported as sync_cancel, while a null user gives status failed.
     */
    override fun onSyncCancel(user: User?) {
        if (user !=null) {
            AccountManager.getInstance().saveUser(user)
            val loginResult = LoginResult("sync_cancel", null, user)
            intent.putExtra("login_result", loginResult)
            setResult(Activity.RESULT_OK, intent)
            if (AccountManager.getInstance()?.authenListener !=null) {
                AccountManager.getInstance()?.authenListener!!.onSyncCancel(loginResult)
            }
            finish()
        } else {
            val loginResult = LoginResult("failed", null, user)
            intent.putExtra("login_result", loginResult)
            setResult(Activity.RESULT_OK, intent)
            if (AccountManager.getInstance()?.authenListener !=null) {
                AccountManager.getInstance()?.authenListener!!.onSyncCancel(loginResult)
            }
            finish()
        }
    }

    /**
     * A non-null user is saved and reported as sync_success. In dialog mode the listener is told
     * before the dialog shows, as in onRegisterAccountSuccess. A null user is reported through the
     * same onSyncSuccess callback with status failed. An unknown-error dialog is then shown
     * whatever isDialogMessage is, and finish waits for its dismissal.
     */
    override fun onSyncAccountSuccess(user: User?) {
        if (user != null) {
            AccountManager.getInstance().saveUser(user)
            val loginResult = LoginResult("sync_success", null, user)
            intent.putExtra("login_result", loginResult)
            setResult(Activity.RESULT_OK, intent)
            if (DorteRen.isDialogMessage) {
                if (AccountManager.getInstance()?.authenListener !=null) {
                    AccountManager.getInstance()?.authenListener!!.onSyncSuccess(loginResult)
                }
                val dialogListener: DialogListener = object : DialogListener {
                    override fun onDimiss() {
                        finish()
                    }
                }
                showAutoDialog(
                    getString(R.string.dorteren_text_title_sync_account),
                    getString(R.string.dorteren_text_sync_account_success).replace(
                        "{s}",
                        user.userName!!
                    ),
                    dialogListener
                )
            } else {
                finish()
                if (AccountManager.getInstance()?.authenListener !=null) {
                    AccountManager.getInstance()?.authenListener!!.onSyncSuccess(loginResult)
                }
            }
        } else {
            val loginResult = LoginResult("failed", null, user)
            intent.putExtra("login_result", loginResult)
            setResult(Activity.RESULT_OK, intent)
            if (AccountManager.getInstance()?.authenListener !=null) {
                AccountManager.getInstance()?.authenListener!!.onSyncSuccess(loginResult)
            }
            val dialogListener: DialogListener = object : DialogListener {
                override fun onDimiss() {
                    finish()
                }
            }
            showAutoDialog(
                getString(R.string.dorteren_text_title_sync_account),
                getString(R.string.dorteren_text_unknown_error),
                dialogListener
            )

        }
    }

    /**
     * Updates only the login_result extra, and for a non-null error shows a toast and a long-timer
     * dialog. The result code is not set here, no listener is told, and the activity stays open.
     */
    override fun onSyncAccountFail(error: String?) {
        showToast("Lỗi: $error")
        val loginResult = LoginResult("failed", error, null)
        intent.putExtra("login_result", loginResult)
        if (error != null) {
            val dialogListener: DialogListener = object : DialogListener {
                override fun onDimiss() {

                }
            }
            showAutoDialog(
                getString(R.string.dorteren_text_title_sync_account),
                error,
                dialogListener,
                Constants.LONG_TIMER_CLOSE_DIALOG
            )
        }
    }

    /**
     * A successful payment goes only to paymentCallback, not into the result intent. In dialog
     * mode, finish and the callback wait for the dismissal. The message needs a non-null result
     * and packageID, whose text replaces {s}.
     */
    override fun onPaymentSuccess(chargeToGameResult: IAPGameResult?) {
            if (DorteRen.isDialogMessage) {
                val dialogListener: DialogListener = object : DialogListener {
                    override fun onDimiss() {
                        finish()
                        if (AccountManager.getInstance()?.paymentCallback != null) {
                            AccountManager.getInstance()?.paymentCallback!!.onPaymentSuccess(
                                chargeToGameResult
                            )
                        }
                    }
                }
                showAutoDialog(
                    getString(R.string.dorteren_text_title_payment),
                    getString(R.string.dorteren_text_payment_success).replace(
                        "{s}",
                        chargeToGameResult?.packageID!!.toString()
                    ),
                    dialogListener
                )
            }
        else{
                finish()
                if (AccountManager.getInstance()?.paymentCallback != null) {
                    AccountManager.getInstance()?.paymentCallback!!.onPaymentSuccess(
                        chargeToGameResult
                    )
                }
        }
    }

    /**
     * Shows the error as a toast first. For a non-null error, dismissing the dialog finishes the
     * activity and passes the error to paymentCallback. A null error leaves the activity open and
     * calls no callback.
     */
    override fun onPaymentFail(error: String?) {
        showToast(error.toString())
        if (error != null) {

            val dialogListener: DialogListener = object : DialogListener {
                override fun onDimiss() {
                    finish()
                    if (AccountManager.getInstance()?.paymentCallback != null) {
                        AccountManager.getInstance()?.paymentCallback!!.onPaymentFail(error)
                    }
                }
            }
            showAutoDialog(
                getString(R.string.dorteren_text_title_payment),
                error,
                dialogListener,
                Constants.LONG_TIMER_CLOSE_DIALOG
            )
        }
    }
    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Forwards every activity result, whatever its request code, to each fragment attached to this
     * activity's fragment manager. Each fragment therefore has to ignore codes it did not send.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val fragmentList = supportFragmentManager.fragments
        for (fragment in fragmentList) {
            fragment.onActivityResult(requestCode, resultCode, data)
        }
    }

}
