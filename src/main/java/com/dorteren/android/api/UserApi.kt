/*
 * Fetches a user from a remote endpoint by posting the access token, device data and signature as
 * form fields, then turns the "r" string of the JSON reply into a User with Gson. The request and
 * parsing run inside submitSubTask, and both outcomes reach the caller's listener through
 * mainThreadCallback. On success the listener gets the user and a null exception; on failure it
 * gets a null user and the processed exception.
 */
package com.dorteren.android.api

import com.dorteren.android.DorteRen
import com.dorteren.android.api.request.PostRequest
import com.dorteren.android.constants.Constants
import com.dorteren.android.models.User
import com.google.gson.Gson
import org.json.JSONObject

class UserApi : BaseInteractor() {
    companion object {
        @JvmStatic
        @Synchronized
        fun getUserByAccessToken(accessToken: String, deviceId: String, linkAPI: String,
                                        time: String, sign: String, listener: (user: User?, e: Exception?) -> Unit) {
            // The URL is domainAPI, a slash, then linkAPI, so a linkAPI of "user/info" posts to
            // domainAPI + "/user/info".
            submitSubTask {
                try {
                    //Call service here
                    val response = PostRequest(domainAPI + "/" + linkAPI, "UTF-8")
                            .addHeader("Content-Type", "application/x-www-form-urlencoded")
                            .addField("AppKey", DorteRen.appKey)
                            .addField("AccessToken", accessToken)
                            .addField("DeviceID", deviceId)
                            .addField("ClientOS", "android")
                            .addField("Time", time)
                            .addField("Sign", sign)
                            .addField("Enviroment", "production")
                            .addField("Version", "1.0.0")
                            .addField("PackageName", DorteRen.packageName)
                            .addField("ClientIP", Constants.CLIENT_IP)
                            .addField("MacAddress", Constants.MAC_ADDRESS)
                            .execute()

                    // Parsed inside the try, so a missing "r" key or a malformed body reaches the
                    // catch below.
                    val user = Gson().fromJson(JSONObject(response).getString("r"), User::class.java)
                    // The listener runs here only after the request and the JSON parsing have both
                    // finished without throwing.
                    mainThreadCallback {
                        listener(user, null)
                    }
                } catch (e: Exception) {
                    // The raw failure goes through processExceptionConnection before the listener
                    // sees it.
                    val ex = processExceptionConnection(e)
                    // Every failure in the block, whether from the network or from parsing, ends
                    // here with a null user.
                    mainThreadCallback {
                        listener(null, ex)
                    }
                }
            }
        }
    }
}
