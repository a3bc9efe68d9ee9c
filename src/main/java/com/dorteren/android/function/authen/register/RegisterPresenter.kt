/*
 * Sends a new account's details, with the request's linkAPI, time and sign, to
 * AuthenApi.getRegister and hands the result to a listener as a user with a null error, or as null
 * with the API's error.
 */
package com.dorteren.android.function.authen.register

import com.dorteren.android.api.AuthenApi
import com.dorteren.android.function.authen.AuthenPresenter
import com.dorteren.android.models.User

class RegisterPresenter : AuthenPresenter() {

    fun getRegister(
        userName: String,
        password: String,
        primaryMobile: String,
        displayName: String,
        email: String,
        dob: String,
        cardID: String,
        dateCard: String,
        address: String,
        gender: String,
        linkAPI: String,
        time: String,
        sign: String,
        listener: (User?, java.lang.Exception?) -> Unit
    ) {
        // Arguments go through in the order received; if the API returns a user, any error it also
        // passed is dropped, while a null user forwards the error, which may itself be null.
        AuthenApi.getRegister(
            userName,
            password,
            primaryMobile,
            displayName,
            email,
            dob,
            cardID,
            dateCard,
            address,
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
}
