/*
 * Runs the forgotten-password screen: it checks the typed email or phone, makes sure the server
 * config is loaded, then sends a signed lost-password request through ForgetPassPresenter and
 * shows the answer in a toast and a dialog. Two Int fields form a small state machine: nextState
 * holds the pending action, currentState the one running, and actionState moves one into the
 * other. A missing config is fetched first, and its success resumes the pending action. The login
 * and register links hand off to the AuthFragment in the activity container and close this screen.
 */
package com.dorteren.android.function.authen.forgetpass

import android.content.Context
import android.content.Intent
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.dorteren.android.AccountManager
import com.dorteren.android.DorteRen
import com.dorteren.android.GGameActivity
import com.dorteren.android.R
import com.dorteren.android.base.BaseFragment
import com.dorteren.android.function.authen.AuthFragment
import com.dorteren.android.function.authen.login.AuthListener
import com.dorteren.android.utilities.DateTimeUtils
import com.dorteren.android.utilities.DeviceUtils
import com.dorteren.android.utilities.HashUtils
import com.dorteren.android.utils.NetworkUtils
import com.dorteren.android.utils.Utilities

class ForgetPassFragment : BaseFragment<ForgetPassPresenter>() {
    override fun getLayoutId() = R.layout.aurora_fragment_forget_pass

    companion object {
        fun newInstance() = ForgetPassFragment()
    }

    override fun providePresenter() = ForgetPassPresenter()

    /**
     * Falls back to the application context when detached, and to an empty string when that is
     * missing too, so the title can be read before attach or after detach.
     */
    override fun getTitleFragment(): String =
        if (context != null) {
            getString(R.string.dorteren_text_title_forget_pass)
        } else {
            if (DorteRen.applicationContext == null) {
                ""
            } else {
                DorteRen.applicationContext!!.getString(R.string.dorteren_text_title_forget_pass)
            }
        }

    override fun init() {
        initView()
    }

    private var authListener: AuthListener? = null

    /**
     * currentState moves through these values: INIT and COMPLETE mean idle, while CONFIG and
     * FORGET_PASS mean a request is running.
     */
    final val STATE_INIT = 0
    final val STATE_CONFIG = STATE_INIT + 1
    final val STATE_FORGET_PASS = STATE_CONFIG + 1
    final val STATE_COMPLETE = -1

    /**
     * nextState is the action waiting to run once config is present; actionState resets it to
     * STATE_INIT after each dispatch.
     */
    var nextState = STATE_INIT
    var currentState = STATE_INIT

    /**
     * Ignored while a request runs. With config cached the action runs at once; otherwise the
     * config fetch runs first, and its success callback calls actionState, which picks up the
     * saved nextState.
     */
    private fun nextState(state: Int) {
        if (currentState == STATE_INIT || currentState == STATE_COMPLETE) {
            nextState = state
            if (AccountManager.instance.configs != null) {
                actionState()
            } else {
                getConfig()
            }
        }
    }

    /**
     * Trace with config loaded: submit sets nextState to 2, so this sets currentState to 2, calls
     * forgetPass and resets nextState to 0. The reply then sets currentState to -1 and calls here
     * again, so currentState becomes 0 and the else branch hides loading.
     */
    private fun actionState() {
        currentState = nextState
        when (currentState) {
            STATE_CONFIG -> {
                getConfig()
            }

            STATE_FORGET_PASS -> {
                forgetPass()
            }

            else -> {
                hideLoading()
            }
        }
        nextState = STATE_INIT
    }

    private fun initView() {

        requireView().findViewById<LinearLayout>(R.id.fragment_forget_pass_ll_input).setOnClickListener {
            Utilities.forceHideKeyboard(activity, null)
        }

        // Invalid input shows its own warning and sends nothing.
        requireView().findViewById<TextView>(R.id.fragment_foget_pass_submit).setOnClickListener {
            if (validateForgetPass()) {
                nextState(STATE_FORGET_PASS)
            }
        }
        requireView().findViewById<TextView>(R.id.fragment_forget_pass_tv_login).setOnClickListener {
            // The AuthFragment in the activity container switches to login before this screen
            // removes itself.
            val f = activity?.supportFragmentManager?.findFragmentById(R.id.activity_ggame_frContainer)
            if (f is AuthFragment) {
                f.onChangeLoginClick()
            }
            removeFragment()

        }
        requireView().findViewById<TextView>(R.id.fragment_forget_pass_tv_register).setOnClickListener {
            val f = activity?.supportFragmentManager?.findFragmentById(R.id.activity_ggame_frContainer)
            if (f is AuthFragment) {
                f.onChangeRegisterClick()
            }
            removeFragment()
        }

        requireView().findViewById<ImageView>(R.id.fragment_foget_pass_iv_back).setOnClickListener {
            removeFragment()
        }
    }

    /**
     * Does nothing when detached or when no config is cached; the endpoint path comes from the
     * config's user_LostPassword.
     */
    private fun forgetPass() {
        if (context != null) {
            val time = DateTimeUtils.getCurrentTimeString()
            val configs = AccountManager.instance.configs
            if (configs != null) {
                val email = requireView().findViewById<EditText>(R.id.fragment_forget_pass_ed_email).text.toString()
                // The sign is a hash of the email and this same time string with the app secret,
                // so the email and time sent must match the ones hashed.
                presenter.getForgotPassword(
                    email,
                    DeviceUtils.getDeviceID(context!!),
                    configs.user_LostPassword,
                    time,
                    HashUtils.getHashCodeForgotPassword(
                        email,
                        time,
                        DorteRen.appSecretKey
                    )
                ) { forgotPassword, e ->
                    currentState = STATE_COMPLETE
                    // Returns the state to idle and hides loading before the result is shown; this
                    // runs even when the view is gone.
                    actionState()
                    if (context != null) {
                        // The server's answer: its refusal message, else whether it took the request.
                        val message = e?.message ?: getString(if (forgotPassword == true) R.string.dorteren_text_forget_pass_success else R.string.dorteren_text_forget_pass_failed)
                        showToast(message)
                        showAutoDialog(
                            getString(R.string.dorteren_text_title_forget_pass),
                            message
                        )
                    }
                }
            }
        }
    }

    /**
     * On success it stores and persists the config, refreshes the activity's news visibility and
     * resumes the pending action. On failure it returns to idle, hides loading and toasts the
     * error.
     */
    private fun getConfig() {

        if (context != null) {
            if (NetworkUtils.isNetworkConnected(context!!)) {
                val time = DateTimeUtils.getCurrentTimeString()
                presenter.getConfig(
                    time,
                    HashUtils.getHashCodeConfig(time, DorteRen.appKey, DorteRen.appSecretKey)
                ) { configs, e ->
                    currentState = STATE_INIT
                    configs?.let {
                        currentState = STATE_COMPLETE
                        AccountManager.instance.configs = configs
                        AccountManager.instance.savePreviousConfig(configs)
                        // The cast is unchecked, so the host activity must be a GGameActivity.
                        if (activity != null) {
                            (activity as GGameActivity).updateVisibleNews()
                        }
                        actionState()
                    } ?: run {
                        hideLoading()
                        showToast(e?.message)
                    }
                }
            } else {
                // Without network the state goes idle so a later tap can retry; nextState keeps
                // its value.
                currentState = STATE_COMPLETE
                showToast(getString(R.string.dorteren_text_no_network))
            }
        }
    }

    /**
     * Returns false for empty input. It also returns false when neither
     * Utilities.validatePhoneNumber nor Utilities.isEmailAddress accepts the text and the text
     * breaks the length or character rule. Example: "ab" has 2 characters, so msg is set; if
     * neither helper accepts it, a toast is shown and false is returned.
     */
    fun validateForgetPass(): Boolean {
        if (Utilities.showCheckTextEmpty(
                activity,
                requireView().findViewById<EditText>(R.id.fragment_forget_pass_ed_email),
                getString(R.string.dorteren_text_warning_empty_email_phone)
            )
        ) {
            return false
        }
        val input = requireView().findViewById<EditText>(R.id.fragment_forget_pass_ed_email).text.toString()
        var msg = ""
        // The length must be 6 to 32 characters inclusive.
        if (input.length < 6 || input.length > 32) {
            msg =
                getString(R.string.dorteren_text_warning_invalid_account1)
        } else {
            // only lowercase letters, digits, '.' and '@' are accepted
            for (element in input.toCharArray()) {
                if (!(element in 'a'..'z') && !(element in '0'..'9') &&
                    !(element == '.') &&
                    !(element == '@')
                ) {
                    msg = getString(
                        R.string.dorteren_text_warning_invalid_account2
                    )
                }
            }

        }
        // A set msg alone does not reject the input: text that passes either the phone check or
        // the email check is accepted anyway.
        return if (!Utilities.validatePhoneNumber(
                requireView().findViewById<EditText>(R.id.fragment_forget_pass_ed_email).text.toString()
            ) &&
            !Utilities.isEmailAddress(requireView().findViewById<EditText>(R.id.fragment_forget_pass_ed_email).text.toString()) &&
            msg.isNotEmpty()
        ) {
            showToast(getString(R.string.dorteren_text_email_or_phone))
            false
        } else {
            true
        }
    }

    /**
     * Always consumes back: a press while loading is shown only hides it, and the next press
     * closes the screen.
     */
    override fun onBackPressed(): Boolean {
        if (isShowLoading()) {
            hideLoading()
            return true
        }
        removeFragment()
        return true
    }

    /**
     * A container AuthFragment, when present, replaces the listener taken from the parent
     * fragment.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (parentFragment is AuthFragment) {
            authListener = parentFragment as AuthListener?
        }
        val f = activity?.supportFragmentManager?.findFragmentById(R.id.activity_ggame_frContainer)
        if (f is AuthFragment) {
            authListener = f
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

}
