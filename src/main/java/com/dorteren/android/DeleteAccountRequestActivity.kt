/*
 * Lets a logged-in user ask the server to delete an account. init fills the account field from the
 * saved user and wires the close and submit buttons. submit checks the field and the network, then
 * hands the token, account, note and device id to AuthenPresenter. The answer comes back through
 * the presenter's callback, and only a success closes the screen, once its dialog is dismissed.
 */
package com.dorteren.android

import android.view.ViewGroup
import com.dorteren.android.base.BaseActivity
import com.dorteren.android.base.DialogListener
import com.dorteren.android.databinding.ActivityDeleteAccountRequestBinding
import com.dorteren.android.function.authen.AuthenPresenter
import com.dorteren.android.utilities.DeviceUtils
import com.dorteren.android.utils.NetworkUtils
import com.dorteren.android.utils.Utilities

/**
 * The delete-account request: the account (the logged-in user's name to start with) and a note,
 * sent with the logged-in user's token. The server's answer is shown; after a success the screen
 * closes with its dialog.
 */
class DeleteAccountRequestActivity : BaseActivity<AuthenPresenter>() {
    private lateinit var binding: ActivityDeleteAccountRequestBinding

    override fun layoutId(): Int = R.layout.activity_delete_account_request

    override fun providePresenter(): AuthenPresenter = AuthenPresenter()

    override fun init() {
        // bind needs the layout's root view, taken here as the first child of the content frame,
        // so the layout from layoutId must already be in place when init runs.
        binding = ActivityDeleteAccountRequestBinding.bind(findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
        // With no saved user the field starts empty, and the user types the account in.
        binding.txtUsername.setText(AccountManager.getInstance().user?.userName)
        binding.closeBtn.setOnClickListener { finish() }
        binding.btnSubmit.setOnClickListener { submit() }
    }

    private fun submit() {
        if (Utilities.showCheckTextEmpty(this, binding.txtUsername, getString(R.string.dorteren_text_warning_empty_account))) {
            return
        }
        if (!NetworkUtils.isNetworkConnected(this)) {
            showToast(getString(R.string.dorteren_text_no_network))
            return
        }
        val title = getString(R.string.dorteren_label_delete_account)
        // Without a saved user an empty token is sent; the request still goes out.
        presenter!!.requestDeleteAccount(
            AccountManager.getInstance().user?.accessToken ?: "",
            binding.txtUsername.text.toString(),
            binding.txtNote.text.toString(),
            DeviceUtils.getDeviceID(this)
        ) { success, error ->
            if (success) {
                showAutoDialog(title, getString(R.string.dorteren_text_delete_account_success), object : DialogListener {
                    override fun onDimiss() {
                        finish()
                    }
                })
            } else {
                showAutoDialog(title, error?.message ?: getString(R.string.dorteren_text_unknown_error))
            }
        }
    }
}
