/*
 * Sends a device ID to SynQuickDeviceApi together with account fields, or with a Google or
 * Facebook ID and token, using one method per route. Each method forwards its arguments unchanged
 * with linkAPI, time and sign. Each reduces the API callback to a user with a null error, or a
 * null user with the API's error.
 */
package com.dorteren.android.function.authen.syncaccount

import com.dorteren.android.api.SynQuickDeviceApi
import com.dorteren.android.base.BasePresenter
import com.dorteren.android.models.User

class SyncAccountPresenter : BasePresenter() {

    fun getSyncAccount(
        deviceID: String,
        userName: String,
        password: String,
        email: String,
        primaryMobile: String,
        displayName: String,
        gender: String,
        linkAPI: String,
        time: String,
        sign: String,
        listener: (User?, java.lang.Exception?) -> Unit
    ) {
        // Unlike RegisterPresenter, no date of birth, card or address fields are sent, and the
        // device ID leads the argument list.
        SynQuickDeviceApi.getSynQuickDevice(
            deviceID,
            userName,
            password,
            email,
            primaryMobile,
            displayName,
            gender,
            linkAPI,
            time,
            sign
        ) { user, error ->
            user?.let {
                listener(user, null)
            } ?: run {
                listener(null, error)
            }
        }
    }

    fun getSyncAccountGoogle(
        googleID: String,
        googleTokenID: String,
        deviceID: String,
        linkAPI: String,
        time: String,
        sign: String,
        listener: (User?, java.lang.Exception?) -> Unit
    ) {
        // A non-null user wins even if an error came with it; a null user passes the error on,
        // which may itself be null.
        SynQuickDeviceApi.getSynQuickDeviceGoogle(googleID, googleTokenID, deviceID, linkAPI, time, sign) { user, error ->
            user?.let {
                listener(user, null)
            } ?: run {
                listener(null, error)
            }
        }
    }

    fun getSyncAccountFacebook(
        facebookID: String,
        fbAccesstoken: String,
        deviceID: String,
        linkAPI: String,
        time: String,
        sign: String,
        listener: (User?, java.lang.Exception?) -> Unit
    ) {
        // Mirrors the Google route, sending the Facebook ID and access token in place of the
        // Google ID and token.
        SynQuickDeviceApi.getSynQuickDeviceFacebook(facebookID, fbAccesstoken, deviceID, linkAPI, time, sign) { user, error ->
            user?.let {
                listener(user, null)
            } ?: run {
                listener(null, error)
            }
        }
    }
}
