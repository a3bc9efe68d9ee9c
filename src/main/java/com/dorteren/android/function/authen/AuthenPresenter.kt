package com.dorteren.android.function.authen

import com.dorteren.android.AccountManager
import com.dorteren.android.DorteRen
import com.dorteren.android.api.AuthenApi
import com.dorteren.android.base.BasePresenter
import com.dorteren.android.models.User
import com.dorteren.android.utilities.DateTimeUtils
import com.dorteren.android.utilities.HashUtils

/**
 * The account calls shared by the login screens: the user behind a stored token, logout, the
 * delete-account request, and Facebook and Google login. Each listener gets a result or an
 * error, never both.
 */
open class AuthenPresenter : BasePresenter() {

    /**
     * Checks a stored token with the server. It may run before this launch's configs arrive, so
     * the previous launch's configs give the path then; with neither the call fails.
     */
    fun getUser(accessToken: String, deviceId: String, listener: (User?, Exception?) -> Unit) {
        val configs = AccountManager.getInstance().configs ?: AccountManager.getInstance().previousConfigs
        if (configs == null) {
            // Fails at once, before any request, when there are no configs.
            listener(null, Exception("Chưa tải được cấu hình, vui lòng thử lại."))
            return
        }
        val time = DateTimeUtils.getCurrentTimeString()
        // The same time string is sent as the time field and hashed into the sign, so the two
        // always match.
        getUserByAccessToken(accessToken, deviceId, configs.getUser_GetInfo(), time,
            HashUtils.getHashCodeGetUser(accessToken, deviceId, time, DorteRen.appSecretKey), listener)
    }

    /** A failed call reports false with its error. */
    fun logout(accessToken: String, deviceId: String, url: String, time: String, sign: String,
               listener: (Boolean, Exception?) -> Unit) {
        // A null success is reported as false with the API's error, which may itself be null.
        AuthenApi.getLogout(accessToken, deviceId, url, time, sign) { success, error ->
            if (success != null) listener(success, null)
            else listener(false, error)
        }
    }

    /**
     * Asks the server to delete the account, signed like logout with the user's token. The path
     * comes from the configs, else the previous launch's; with neither the call fails. A failed
     * call reports false with its error.
     */
    fun requestDeleteAccount(accessToken: String, account: String, note: String, deviceId: String,
                             listener: (Boolean, Exception?) -> Unit) {
        val configs = AccountManager.getInstance().configs ?: AccountManager.getInstance().previousConfigs
        if (configs == null) {
            listener(false, Exception("Chưa tải được cấu hình, vui lòng thử lại."))
            return
        }
        val time = DateTimeUtils.getCurrentTimeString()
        // Only the token and time go into the sign. Account, note and device id are sent unsigned.
        AuthenApi.getRequestDelete(accessToken, account, note, deviceId, configs.getUser_RequestDelete(), time,
            HashUtils.getHashCodeLogout(accessToken, time, DorteRen.appSecretKey)) { success, error ->
            if (success != null) listener(success, null)
            else listener(false, error)
        }
    }

    /**
     * A null user is passed on as failure with the API's error, which may be null.
     */
    fun getLoginFacebook(fbUserId: String, fbToken: String, deviceID: String, linkAPI: String, time: String,
                         sign: String, listener: (User?, Exception?) -> Unit) {
        AuthenApi.getLoginFacebook(fbUserId, fbToken, deviceID, linkAPI, time, sign) { user, error ->
            if (user != null) listener(user, null)
            else listener(null, error)
        }
    }

    fun getLoginGoogle(googleId: String, idToken: String, deviceID: String, linkAPI: String, time: String,
                       sign: String, listener: (User?, Exception?) -> Unit) {
        // Same rule as Facebook: no user means failure.
        AuthenApi.getLoginGoogle(googleId, idToken, deviceID, linkAPI, time, sign) { user, error ->
            if (user != null) listener(user, null)
            else listener(null, error)
        }
    }
}
