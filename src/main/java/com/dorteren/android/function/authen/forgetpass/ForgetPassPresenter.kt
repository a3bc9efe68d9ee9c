/*
 * Passes the lost-password call to ForgotPasswordApi and hands the listener either the Boolean
 * result or, when that is null, the error.
 */
package com.dorteren.android.function.authen.forgetpass

import com.dorteren.android.api.ForgotPasswordApi
import com.dorteren.android.base.BasePresenter

class ForgetPassPresenter : BasePresenter() {

    fun getForgotPassword(
        email: String,
        deviceID: String,
        linkAPI: String,
        time: String,
        sign: String,
        listener: (Boolean?, Exception?) -> Unit
    ) {
        ForgotPasswordApi.getForgotPassword(email, deviceID, linkAPI, time, sign) { forgotPassword, e ->
            forgotPassword?.let {
                listener(forgotPassword, null)
            } ?: run {
                listener(null, e)
            }
        }
    }
}
