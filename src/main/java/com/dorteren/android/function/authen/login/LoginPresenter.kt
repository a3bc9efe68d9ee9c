/*
 * Passes login requests, by user name and password or by device ID alone, to AuthenApi along with
 * linkAPI, time and sign, and relays each outcome to the caller's listener.
 */
package com.dorteren.android.function.authen.login

import com.dorteren.android.api.AuthenApi
import com.dorteren.android.function.authen.AuthenPresenter
import com.dorteren.android.models.User

class LoginPresenter : AuthenPresenter() {

    fun getLogin(
        userName: String,
        password: String,
        linkAPI: String,
        time: String,
        sign: String,
        listener: (User?, java.lang.Exception?) -> Unit
    ) {
        // A non-null user is reported with a null error; otherwise the API's error is passed on as
        // given, so the listener gets (null, null) if the API sends neither.
        AuthenApi.getLoginUser(userName, password, linkAPI, time, sign) { user, error ->
            user?.let {
                listener(it, null)
            } ?: run {
                listener(null, error)
            }
        }
    }

    fun getLoginQuickDevice(
        deviceID: String,
        linkAPI: String,
        time: String,
        sign: String,
        listener: (User?, java.lang.Exception?) -> Unit
    ) {
        // Same relay as getLogin, keyed only on the device ID.
        AuthenApi.getLoginQuickDevice(deviceID, linkAPI, time, sign) { user, error ->
            user?.let {
                listener(it, null)
            } ?: run {
                listener(null, error)
            }
        }
    }
}
