/*
 * Runs the sign-up form. The register button validates every field, then nextState(STATE_REGISTER)
 * runs register() at once; when no configs are loaded yet, getConfig() first fetches and stores
 * them and then continues into register(). These steps share currentState and nextState:
 * currentState holds the step in progress and lets a new one start only from idle or complete,
 * while nextState remembers the step to run once configs arrive. The server's answer, success or
 * failure, goes to the parent AuthFragment through AuthListener.
 */
package com.dorteren.android.function.authen.register

import android.content.Context
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.widget.EditText
import com.dorteren.android.AccountManager
import com.dorteren.android.DorteRen
import com.dorteren.android.GGameActivity
import com.dorteren.android.R
import com.dorteren.android.customviews.EditViewClickDrawable
import com.dorteren.android.databinding.AuroraFragmentRegisterBinding
import com.dorteren.android.base.BaseFragment
import com.dorteren.android.function.authen.AuthFragment
import com.dorteren.android.function.authen.login.AuthListener
import com.dorteren.android.utilities.DateTimeUtils
import com.dorteren.android.utilities.HashUtils
import com.dorteren.android.utils.NetworkUtils
import com.dorteren.android.utils.Utilities

/** Page 1 of the auth pager: creates an account and reports it to the parent AuthFragment. */
class RegisterFragment : BaseFragment<RegisterPresenter>() {
    /**
     * STATE_COMPLETE is -1 so it differs from idle 0 and from the in-flight register step 1; both
     * 0 and -1 let nextState start a new step.
     */
    val STATE_INIT = 0
    val STATE_COMPLETE = -1
    val STATE_REGISTER = 1

    var currentState = STATE_INIT
    /**
     * Holds the step queued to run after configs load; actionState resets it to STATE_INIT once
     * that step has run.
     */
    var nextState = currentState
    var isShowPass: Boolean = false
    var isShowPassConfirmPass: Boolean = false

    private var authListener: AuthListener? = null
    private lateinit var binding: AuroraFragmentRegisterBinding

    override fun getLayoutId(): Int = R.layout.aurora_fragment_register

    override fun providePresenter(): RegisterPresenter = RegisterPresenter()

    override fun getTitleFragment(): String {
        // The title can be asked for while context is null, so it falls back to the application
        // context, and to an empty title if that is missing too.
        return when {
            context != null -> getString(R.string.dorteren_text_title_register)
            DorteRen.applicationContext == null -> ""
            else -> DorteRen.applicationContext!!.getString(R.string.dorteren_text_title_register)
        }
    }

    override fun init() {
        binding = AuroraFragmentRegisterBinding.bind(requireView())
        binding.fragmentRegisterTvRegister.setOnClickListener {
            if (isLoadingData()) return@setOnClickListener
            if (validateRegister()) nextState(STATE_REGISTER)
        }
        binding.fragmentRegisterIvEye.setOnClickListener {
            isShowPass = !isShowPass
            // Each eye icon keeps its own flag, so the password and its confirmation are shown or
            // hidden separately.
            showPass(binding.fragmentRegisterIvEye, binding.fragmentRegisterEdPass, isShowPass)
        }
        binding.fragmentRegisterIvEyeConfirm.setOnClickListener {
            isShowPassConfirmPass = !isShowPassConfirmPass
            showPass(binding.fragmentRegisterIvEyeConfirm, binding.fragmentRegisterEdConfirmpass, isShowPassConfirmPass)
        }
        pickDate(binding.fragmentRegisterEdDob)
        pickDate(binding.fragmentRegisterEdDateId)
        binding.fragmentRegisterLlInput.setOnClickListener {
            Utilities.forceHideKeyboard(activity, null)
        }
        binding.fragmentRegisterTvLogin.setOnClickListener { authListener?.onChangeLoginClick() }
        binding.fragmentRegisterIvBack.setOnClickListener { authListener?.onChangeLoginClick() }
    }

    private fun showPass(eye: android.widget.ImageView, ed: EditText, show: Boolean) {
        if (show) {
            eye.setImageResource(R.drawable.aurora_ic_show_pass)
            ed.transformationMethod = HideReturnsTransformationMethod.getInstance()
        } else {
            eye.setImageResource(R.drawable.aurora_ic_hide_pass)
            ed.transformationMethod = PasswordTransformationMethod.getInstance()
        }
    }

    /** The field's calendar drawable opens the date picker; the picked day is written dd/MM/yyyy. */
    private fun pickDate(ed: EditViewClickDrawable) {
        ed.setOnDrawableClickListener {
            // The field's current text goes to the picker. The picked month gets 1 added, so day
            // 5, month 0 is written as 05/01/ with the year padded to four digits.
            Utilities.showDate(context, ed.text.toString()) { day, month, year ->
                ed.setText(String.format("%02d/%02d/%04d", day, month + 1, year))
            }
        }
    }

    private fun nextState(state: Int) {
        // Any other state means a register call is in flight, and the request is dropped.
        if (currentState == STATE_INIT || currentState == STATE_COMPLETE) {
            nextState = state
            // Without configs there is no register path, so they are fetched first, and getConfig
            // runs actionState when they arrive.
            if (AccountManager.getInstance().configs != null)
                actionState()
            else
                getConfig()
        }
    }

    private fun actionState() {
        // currentState takes the queued step before it runs, which blocks new requests until the
        // call's callback sets STATE_COMPLETE.
        currentState = nextState
        if (nextState == STATE_REGISTER) {
            register()
        } else
            hideLoading()
        nextState = STATE_INIT
    }

    private fun register() {
        // With no network the form is unlocked again (STATE_COMPLETE) and nothing is sent.
        if (!NetworkUtils.isNetworkConnected(requireContext())) {
            hideLoading()
            currentState = STATE_COMPLETE
            showToast(getString(R.string.dorteren_text_no_network))
            return
        }
        val configs = AccountManager.getInstance().configs ?: return
        showLoading()
        val currentTime = DateTimeUtils.getCurrentTimeString()
        val account = binding.fragmentRegisterEdAccount.text.toString()
        // The server gets only the MD5 of the password, and the same hash goes into the sign.
        val password = HashUtils.md5(binding.fragmentRegisterEdPass.text.toString())
        // The sign covers the account, the hashed password, the same time string sent with the
        // call and the app secret, so the time is read once and reused for both.
        val hashCode = HashUtils.getHashCodeRegister(account, password, currentTime, DorteRen.appSecretKey)
        // The layout has no display name or gender field; both are sent empty.
        presenter.getRegister(
            account,
            password,
            binding.fragmentRegisterEdPhone.text.toString(),
            "",
            binding.fragmentRegisterEdEmail.text.toString(),
            binding.fragmentRegisterEdDob.text.toString(),
            binding.fragmentRegisterEdId.text.toString(),
            binding.fragmentRegisterEdDateId.text.toString(),
            binding.fragmentRegisterEdAddress.text.toString(),
            "",
            configs.user_Register,
            currentTime,
            hashCode
        ) { mUser, mError ->
            hideLoading()
            currentState = STATE_COMPLETE
            if (mUser != null) {
                mUser.isSave = true
                authListener?.onRegisterSuccess(mUser)
            } else {
                authListener?.onRegisterFail(mError?.message)
            }
        }
    }

    private fun getConfig() {
        // A detached fragment can't check the network or show loading, so the request is dropped
        // and currentState stays as it was.
        if (context == null)
            return
        if (!NetworkUtils.isNetworkConnected(requireContext())) {
            hideLoading()
            currentState = STATE_COMPLETE
            showToast(getString(R.string.dorteren_text_no_network))
            return
        }
        showLoading()
        val currentTime = DateTimeUtils.getCurrentTimeString()
        val hashCode = HashUtils.getHashCodeConfig(currentTime, DorteRen.appKey, DorteRen.appSecretKey)
        presenter.getConfig(currentTime, hashCode) { configs, error ->
            hideLoading()
            // A failure leaves currentState at STATE_INIT, so the next tap can try again.
            currentState = STATE_INIT
            if (configs != null) {
                currentState = STATE_COMPLETE
                AccountManager.getInstance().configs = configs
                AccountManager.getInstance().savePreviousConfig(configs)
                if (activity != null)
                    (activity as GGameActivity).updateVisibleNews()
                // Continues with the step queued in nextState, normally STATE_REGISTER, so one tap
                // both loads configs and registers.
                actionState()
            } else {
                authListener?.onRegisterFail(error?.message)
            }
        }
    }

    /** Account and password as on the login page; phone and email are optional but checked when given. */
    fun validateRegister(): Boolean {
        // Every check runs even after one fails, so all bad fields get their error in one pass.
        var isValid = true
        val account = binding.fragmentRegisterEdAccount
        if (Utilities.showCheckTextEmpty(activity, account, getString(R.string.dorteren_text_warning_empty_account))) {
            isValid = false
        } else {
            var message = ""
            val text = account.text.toString()
            // Length is checked first, then characters: "ab1" fails on length, and "Abc123" fails
            // on the capital A, since only lowercase letters, digits, '.' and '@' pass.
            if (text.length !in 6..32)
                message = getString(R.string.dorteren_text_warning_invalid_account1)
            else if (text.any { !(it in 'a'..'z' || it in '0'..'9' || it == '.' || it == '@') })
                message = getString(R.string.dorteren_text_warning_invalid_account2)
            if (message.isNotEmpty()) {
                Utilities.setError(account, message)
                isValid = false
            }
        }
        val pass = binding.fragmentRegisterEdPass
        if (Utilities.showCheckTextEmpty(activity, pass, getString(R.string.dorteren_text_warning_empty_pass))) {
            isValid = false
        } else if (pass.text.length !in 6..32) {
            Utilities.setError(pass, getString(R.string.dorteren_text_warning_invalid_pass))
            isValid = false
        } else if (pass.text.toString() != binding.fragmentRegisterEdConfirmpass.text.toString()) {
            Utilities.setError(binding.fragmentRegisterEdConfirmpass, getString(R.string.dorteren_text_warning_confirm_pass))
            isValid = false
        }
        val email = binding.fragmentRegisterEdEmail.text.toString()
        if (!Utilities.isStringNullOrEmpty(email) && !Utilities.isEmailAddress(email)) {
            Utilities.setError(binding.fragmentRegisterEdEmail, getString(R.string.dorteren_text_invalid_email))
            isValid = false
        }
        val phone = binding.fragmentRegisterEdPhone
        // An empty phone is accepted; a true result from showCheckPhoneNumber counts as invalid.
        if (!Utilities.isStringNullOrEmpty(phone.text.toString()) &&
            Utilities.showCheckPhoneNumber(activity, phone, phone.text.toString(), getString(R.string.dorteren_invalid_phone))) {
            isValid = false
        }
        return isValid
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The listener is taken only from a parent AuthFragment, and as? leaves it null if that
        // parent isn't an AuthListener, in which case callbacks are skipped.
        if (parentFragment is AuthFragment)
            authListener = parentFragment as? AuthListener
    }

    companion object {
        fun newInstance(): RegisterFragment = RegisterFragment()
    }
}
