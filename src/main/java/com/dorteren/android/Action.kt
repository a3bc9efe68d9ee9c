/*
 * Holds the fixed string keys for the register, logout, login, account sync, password reset and
 * payment actions.
 */
package com.dorteren.android

internal object Action {

    const val REGISTER = "sdk-register"
    const val LOGOUT = "sdk-logout"
    const val LOGIN = "sdk-login"
    const val SYNC_ACCOUNT = "sdk-sync-account"
    const val FORGET_PASS = "sdk-forget-pass"
    const val PAYMENT = "sdk-payment"


}
