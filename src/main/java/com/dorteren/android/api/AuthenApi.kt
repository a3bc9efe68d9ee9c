/*
 * Sends the account calls to the server and hands the parsed answer back to the caller. Each
 * public method only queues its work through submitSubTask and returns at once. The queued task
 * sends through post, which appends the fields common to every call, then reads the "r" member of
 * the JSON answer. The user calls share userCall, which turns "r" into a User with Gson, while
 * logout and the delete request read "r" as boolean text. Any exception from sending or parsing
 * goes through processExceptionConnection and reaches the listener on the main thread.
 */
package com.dorteren.android.api

import com.dorteren.android.DorteRen
import com.dorteren.android.api.request.PostRequest
import com.dorteren.android.constants.Constants
import com.dorteren.android.models.User
import com.google.gson.Gson
import org.json.JSONObject

/**
 * Login, register and logout calls. Like ConfigApi, each runs off the caller's thread and reports
 * on the main thread with exactly one of its two arguments non-null.
 */
class AuthenApi : BaseInteractor() {

    companion object {

        /**
         * The lock is on the companion object and is held only while the task is queued, not
         * during the request. The order between calls comes from the single-thread executor.
         */
        @JvmStatic
        @Synchronized
        fun getLoginUser(userName: String, password: String, linkAPI: String, time: String, sign: String,
                         listener: (User?, Exception?) -> Unit) {
            // Account and password login: only UserName and Password are added before the common
            // fields.
            userCall(linkAPI, time, sign, listener, "UserName" to userName, "Password" to password)
        }

        @JvmStatic
        @Synchronized
        fun getLoginQuickDevice(deviceID: String, linkAPI: String, time: String, sign: String,
                                listener: (User?, Exception?) -> Unit) {
            // Quick play sends only the device id besides the common fields.
            userCall(linkAPI, time, sign, listener, "DeviceID" to deviceID)
        }

        @JvmStatic
        @Synchronized
        fun getLoginFacebook(fbUserId: String, fbToken: String, deviceID: String, linkAPI: String, time: String,
                             sign: String, listener: (User?, Exception?) -> Unit) {
            userCall(linkAPI, time, sign, listener,
                "FacebookID" to fbUserId, "FBAccessToken" to fbToken, "DeviceID" to deviceID)
        }

        @JvmStatic
        @Synchronized
        fun getLoginGoogle(googleId: String, idToken: String, deviceID: String, linkAPI: String, time: String,
                           sign: String, listener: (User?, Exception?) -> Unit) {
            userCall(linkAPI, time, sign, listener,
                "GoogleID" to googleId, "GoogleTokenID" to idToken, "DeviceID" to deviceID)
        }

        @JvmStatic
        @Synchronized
        fun getRegister(userName: String, password: String, primaryMobile: String, displayName: String,
                        email: String, dob: String, cardID: String, dateCard: String, address: String,
                        gender: String, linkAPI: String, time: String, sign: String,
                        listener: (User?, Exception?) -> Unit) {
            // Every registration field, dob and gender included, is sent as a string in the order
            // listed here.
            userCall(linkAPI, time, sign, listener,
                "UserName" to userName, "Password" to password, "PrimaryMobile" to primaryMobile,
                "DisplayName" to displayName, "Email" to email, "DOB" to dob, "CardID" to cardID,
                "DateCard" to dateCard, "Address" to address, "Gender" to gender)
        }

        @JvmStatic
        @Synchronized
        fun getLogout(accessToken: String, deviceId: String, linkAPI: String, time: String, sign: String,
                      listener: (Boolean?, Exception?) -> Unit) {
            submitSubTask {
                try {
                    val response = post(linkAPI, time, sign, "AccessToken" to accessToken, "DeviceID" to deviceId)
                    // toBoolean is true only for the text "true" in any case. So {"r":"true"}
                    // gives true, while {"r":"false"} or {"r":1} (read as "1") give false. A
                    // missing "r" throws JSONException, which reaches the listener unchanged
                    // because it is not an IOException.
                    val result = JSONObject(response).getString("r").toBoolean()
                    mainThreadCallback { listener(result, null) }
                } catch (e: Exception) {
                    val exc = processExceptionConnection(e)
                    mainThreadCallback { listener(null, exc) }
                }
            }
        }

        /**
         * The delete-account request for the token's user, with the account named and the note.
         * Result is (true or false, null) on success and (null, exception) on failure.
         */
        @JvmStatic
        @Synchronized
        fun getRequestDelete(accessToken: String, account: String, note: String, deviceId: String, linkAPI: String,
                             time: String, sign: String, listener: (Boolean?, Exception?) -> Unit) {
            submitSubTask {
                try {
                    val response = post(linkAPI, time, sign, "AccessToken" to accessToken, "Account" to account,
                        "Note" to note, "DeviceID" to deviceId)
                    // Read the same way as in getLogout, so a false answer arrives as (false,
                    // null), not as an exception.
                    val result = JSONObject(response).getString("r").toBoolean()
                    mainThreadCallback { listener(result, null) }
                } catch (e: Exception) {
                    val exc = processExceptionConnection(e)
                    mainThreadCallback { listener(null, exc) }
                }
            }
        }

        /** Posts the fields and reads the User under "r". */
        internal fun userCall(linkAPI: String, time: String, sign: String, listener: (User?, Exception?) -> Unit,
                              vararg fields: Pair<String, String?>) {
            submitSubTask {
                try {
                    val response = post(linkAPI, time, sign, *fields)
                    // getString returns the text of "r" even when it is a JSON object, and Gson
                    // parses that text into the User.
                    val user = Gson().fromJson(JSONObject(response).getString("r"), User::class.java)
                    mainThreadCallback {
                        listener(user, null)
                    }
                } catch (e: Exception) {
                    // Timeouts and other I/O failures get the readable message. Parse errors and
                    // the like are passed on as they are.
                    val exc = processExceptionConnection(e)
                    mainThreadCallback { listener(null, exc) }
                }
            }
        }

        /** The call's own fields, then the fields every call sends. */
        internal fun post(linkAPI: String, time: String, sign: String, vararg fields: Pair<String, String?>): String {
            // linkAPI is joined to domainAPI with one slash, so with linkAPI "login" the address
            // is domainAPI followed by "/login".
            val request = PostRequest("$domainAPI/$linkAPI", "UTF-8")
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
            for ((name, value) in fields) request.addField(name, value)
            return request
                .addField("AppKey", DorteRen.appKey)
                .addField("ClientOS", "android")
                .addField("Time", time)
                .addField("Sign", sign)
                .addField("Enviroment", "production")
                .addField("Version", "1.0.0")
                .addField("PackageName", DorteRen.packageName)
                .addField("ClientIP", Constants.CLIENT_IP)
                .addField("MacAddress", Constants.MAC_ADDRESS)
                .execute()
        }
    }
}
