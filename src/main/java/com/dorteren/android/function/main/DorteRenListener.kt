/*
 * Callback contract for login, logout, registration, payment, dialog closing and account sync
 * outcomes; each failure callback gets an optional error message, each success an optional user or
 * payment result.
 */
package com.dorteren.android.function.main

import com.dorteren.android.models.IAPGameResult
import com.dorteren.android.models.User

interface DorteRenListener {
    fun onLoginSuccess(account: User?)
    fun onLoginFail(error: String?)

    fun onLogoutSuccess()
    fun onLogoutFail(error: String?)

    fun onRegisterAccountSuccess(account: User?)
    fun onRegisterAccountFail(error: String?)

    fun onPaymentSuccess(result: IAPGameResult?)
    fun onPaymentFail(error: String?)

    fun onDialogClose()

    fun needSyncAccount(account: User?)

    fun onSyncAccountSuccess(account: User?)
    fun onSyncAccountFail(error: String?)

    fun onSyncCancel(account: User?)
}
