/*
 * Three link calls that differ only in the fields they send. Each one passes linkAPI, the time and
 * sign built by the caller, the listener and its named values straight to AuthenApi.userCall, with
 * no hashing or checks here. The key strings are what the request carries, so renaming one changes
 * the call.
 */
package com.dorteren.android.api

import com.dorteren.android.models.User

/**
 * Links the device's quick-play account to an account, a Facebook or a Google identity; each
 * reports the linked User, as AuthenApi does.
 */
class SynQuickDeviceApi : BaseInteractor() {

    companion object {

        @JvmStatic
        @Synchronized
        fun getSynQuickDevice(deviceID: String, userName: String, password: String, email: String,
                              primaryMobile: String, displayName: String, gender: String, linkAPI: String,
                              time: String, sign: String, listener: (User?, Exception?) -> Unit) {
            AuthenApi.userCall(linkAPI, time, sign, listener,
                "DeviceID" to deviceID, "UserName" to userName, "Password" to password, "Email" to email,
                "PrimaryMobile" to primaryMobile, "DisplayName" to displayName, "Gender" to gender)
        }

        @JvmStatic
        @Synchronized
        fun getSynQuickDeviceGoogle(googleID: String, googleTokenID: String, deviceID: String, linkAPI: String,
                                    time: String, sign: String, listener: (User?, Exception?) -> Unit) {
            // The Google and Facebook links send the provider's ID and token with the device ID,
            // and no password.
            AuthenApi.userCall(linkAPI, time, sign, listener,
                "GoogleID" to googleID, "GoogleTokenID" to googleTokenID, "DeviceID" to deviceID)
        }

        @JvmStatic
        @Synchronized
        fun getSynQuickDeviceFacebook(facebookID: String, fbAccesstoken: String, deviceID: String, linkAPI: String,
                                      time: String, sign: String, listener: (User?, Exception?) -> Unit) {
            AuthenApi.userCall(linkAPI, time, sign, listener,
                "FacebookID" to facebookID, "FBAccessToken" to fbAccesstoken, "DeviceID" to deviceID)
        }
    }
}
