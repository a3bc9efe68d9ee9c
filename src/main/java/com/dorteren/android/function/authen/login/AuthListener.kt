/*
 * Declares the callbacks an authentication screen reports to: login, register and sync results
 * with a User or message, navigation clicks, and sync cancel.
 */
package com.dorteren.android.function.authen.login

import com.dorteren.android.models.User

interface AuthListener {
    fun onLoginSuccess(user: User?)
    fun onLoginFail(e: String?)
    fun onForgotPasswordClick()
    fun onChangeLoginClick()
    fun onChangeRegisterClick()
    fun onRegisterSuccess(user: User?)
    fun onRegisterFail(e: String?)
    fun needSyncAccount(user: User?)
    fun onSyncSuccess(user: User?)
    fun onSyncCancel()
}
