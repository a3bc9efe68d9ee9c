/*
 * Sends signed, form-encoded POST requests to endpoints under domainAPI and turns the "r" string
 * in each JSON reply into app models. Every request carries the app key, package name, the
 * caller's time and sign, and fixed client fields. Each method runs its whole request-and-parse
 * sequence inside submitSubTask and reports back through a two-argument listener called via
 * mainThreadCallback: (result, null) on success, or (null, exception) on failure. The caller must
 * compute time and sign beforehand, because nothing here builds or checks them.
 */
package com.dorteren.android.api

import com.dorteren.android.DorteRen
import com.dorteren.android.api.request.PostRequest
import com.dorteren.android.constants.Constants
import com.dorteren.android.models.AdsAurora
import com.dorteren.android.models.Configs
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

class ConfigApi : BaseInteractor() {

    companion object {

        @Synchronized
        @JvmStatic
        fun getConfig(time: String, sign: String, listener: (Configs?, Exception?) -> Unit) {

            submitSubTask {

                try {

                    // The path is fixed to config.glx, while the other two methods take theirs
                    // from linkAPI.
                    val response = PostRequest("$domainAPI/config.glx", "UTF-8")
                        .addHeader("Content-Type", "application/x-www-form-urlencoded")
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

                    // Parsed here, inside the try, so a missing "r" key or malformed JSON reaches
                    // the listener as an error.
                    val configs = Gson().fromJson(JSONObject(response).getString("r"), Configs::class.java)
                    mainThreadCallback {
                        listener(configs, null)
                    }

                }catch (e: Exception){
                    // Any failure while building or executing the request reaches the listener as
                    // (null, exc) after processing by processExceptionConnection.
                    val exc = processExceptionConnection(e)
                    mainThreadCallback { listener(null, exc) }
                }
            }
        }

        /**
         * userID defaults to an empty string, which is still sent as the UserID field. deviceID
         * and the later parameters have no defaults, so a caller who leaves out userID must name
         * them: getAds(12L, "z1", "0", deviceID = "d", linkAPI = "ads.glx", time = t, sign = s) {
         * a, e -> } posts an empty UserID.
         */
        @Synchronized
        @JvmStatic
        fun getAds(versionCode: Long, zoneID: String, skipAds: String,
                   userID: String = "", deviceID: String, linkAPI: String, time: String,
                   sign: String, listener: (ArrayList<AdsAurora>?, Exception?) -> Unit) {

            submitSubTask {

                try {

                    // linkAPI is appended after a slash, so "ads.glx" yields "$domainAPI/ads.glx";
                    // a leading slash in linkAPI would produce a double slash.
                    val response = PostRequest("$domainAPI/$linkAPI", "UTF-8")
                        .addHeader("Content-Type", "application/x-www-form-urlencoded")
                        .addField("UserID", userID)
                        .addField("VersionGame", versionCode.toString())
                        .addField("ZoneID", zoneID)
                        .addField("SkipAds", skipAds)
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

                    // The anonymous TypeToken subclass keeps the generic element type, which a
                    // plain class literal would lose to erasure, so Gson builds AdsAurora elements
                    // instead of untyped maps.
                    val ads: ArrayList<AdsAurora> = Gson().fromJson(JSONObject(response).getString("r"), object : TypeToken<ArrayList<AdsAurora>>() { }.type)
                    mainThreadCallback {
                        listener(ads, null)
                    }
                }catch (e: Exception){
                    val exc = processExceptionConnection(e)
                    mainThreadCallback { listener(null, exc) }
                }
            }
        }

        fun trackerIAP(data: String, deviceID: String, clientOS: String, clientIP: String, linkAPI: String, time: String,
                   sign: String, listener: (Configs?, Exception?) -> Unit) {

            submitSubTask {

                try {

                    val response = PostRequest("$domainAPI/$linkAPI", "UTF-8")
                        .addHeader("Content-Type", "application/x-www-form-urlencoded")
                        .addField("AppKey", DorteRen.appKey)
                        .addField("ClientOS", "android")
                        .addField("Time", time)
                        .addField("Sign", sign)
                        .addField("Enviroment", "production")
                        .addField("Version", "1.0.0")
                        .addField("PackageName", DorteRen.packageName)
                        .addField("ClientIP", Constants.CLIENT_IP)
                        .addField("MacAddress", Constants.MAC_ADDRESS)
                        .addField("Data", data)
                        .addField("ClientIP", clientIP)
                        .addField("DeviceID", deviceID)
                        .addField("ClientOS", clientOS)
                        .execute()

                    val configs = Gson().fromJson(JSONObject(response).getString("r"), Configs::class.java)
                    mainThreadCallback {
                        listener(configs, null)
                    }
                }catch (e: Exception){
                    val exc = processExceptionConnection(e)
                    mainThreadCallback { listener(null, exc) }
                }
            }
        }
    }
}
