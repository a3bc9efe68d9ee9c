/*
 * Wraps calls to ConfigApi and UserApi so presenters can pass each API callback's outcome on to
 * their own listener, and keeps a view that subclasses can drive. Each method passes its arguments
 * straight through. In the callback, it hands the listener either the non-null result with a null
 * error, or a null result with whatever error the API supplied. The view is set only by attachView
 * and is never cleared here.
 */
package com.dorteren.android.base

import com.dorteren.android.api.ConfigApi
import com.dorteren.android.api.UserApi
import com.dorteren.android.models.AdsAurora
import com.dorteren.android.models.Configs
import com.dorteren.android.models.User

open class BasePresenter {
    /**
     * Stays null until attachView runs, so subclasses must null-check it before calling
     * showLoading or hideLoading.
     */
    protected var loadableView: LoadableView? = null

    fun attachView(loadableView: LoadableView) {
        this.loadableView = loadableView
    }

    fun getConfig(
        time: String,
        sign: String,
        listener: (result: Configs?, error: Exception?) -> Unit
    ) {
        // A non-null result wins: any error passed alongside it is dropped. If both are null, the
        // listener receives null and null.
        ConfigApi.getConfig(time, sign) { result, error ->
            if (result != null) listener.invoke(result, null)
            else listener.invoke(null, error)
        }
    }

    fun getAds(
        versionCode: Long,
        zoneID: String,
        skipAds: String,
        userID: String,
        deviceID: String,
        linkAPI: String,
        time: String,
        sign: String,
        listener: (result: ArrayList<AdsAurora>?, error: Exception?) -> Unit
    ) {
        ConfigApi.getAds(versionCode, zoneID, skipAds, userID, deviceID, linkAPI, time, sign) { result, error ->
            if (result != null) listener.invoke(result, null)
            else listener.invoke(null, error)
        }
    }

    fun trackerIAP(
        data: String,
        deviceID: String,
        clientOS: String,
        clientIP: String,
        linkAPI: String,
        time: String,
        sign: String,
        listener: (result: Configs?, error: Exception?) -> Unit
    ) {
        ConfigApi.trackerIAP(data, deviceID, clientOS, clientIP, linkAPI, time, sign) { result, error ->
            if (result != null) listener.invoke(result, null)
            else listener.invoke(null, error)
        }
    }


    /**
     * Follows the same result-first rule as the config calls above, with a User as the result.
     */
    fun getUserByAccessToken(
        accessToken: String,
        deviceId: String,
        linkAPI: String,
        time: String,
        sign: String,
        listener: (result: User?, error: Exception?) -> Unit
    ) {
        UserApi.getUserByAccessToken(
            accessToken,
            deviceId,
            linkAPI,
            time,
            sign
        ) { user: User?, exception: Exception? ->
            if (user != null) listener.invoke(user, null)
            else listener.invoke(null, exception)
        }
    }
}
