/*
 * Asks the server, through a signed form POST to the caller-chosen linkAPI path, to start password
 * recovery for an email address, and reports the outcome as a Boolean. The request and parsing run
 * inside submitSubTask. The reply's "r" string is converted to a Boolean and passed to the
 * listener through mainThreadCallback, and any exception reaches the listener as (null, exc) after
 * processExceptionConnection.
 */
package com.dorteren.android.api

import com.dorteren.android.DorteRen
import com.dorteren.android.api.request.PostRequest
import com.dorteren.android.constants.Constants
import org.json.JSONObject

class ForgotPasswordApi : BaseInteractor() {

    companion object {

        @JvmStatic
        @Synchronized
        fun getForgotPassword(email: String, deviceID: String, linkAPI: String, time: String, sign: String,
                              listener: (Boolean?, Exception?) -> Unit) {

            submitSubTask {

                try {

                    val response = PostRequest("$domainAPI/$linkAPI", "UTF-8")
                        .addHeader("Content-Type", "application/x-www-form-urlencoded")
                        .addField("Account", email)
                        .addField("UserName", email)
                        .addField("DeviceID", deviceID)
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

                    // getString throws when "r" is missing; that happens inside the try, so the
                    // listener gets the error.
                    val result = JSONObject(response).getString("r")

                    mainThreadCallback {

                        result?.let {
                            // toBoolean returns true only for "true" in any letter case, so "TRUE"
                            // gives true but "1" or "ok" give false; in those cases the listener
                            // receives (false, null), not an error.
                            listener(it.toBoolean(), null)
                        }
                    }

                }catch (e: Exception){

                    val exc = processExceptionConnection(e)

                    mainThreadCallback { listener(null, exc) }
                }
            }
        }
    }

}
