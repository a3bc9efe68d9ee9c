package com.dorteren.android.function.payment

import com.dorteren.android.models.IAPGameResult

/**
 * Payment-only counterpart of the payment callbacks in DorteRenListener.
 */
interface PaymentListener {
    fun onPaymentSuccess(result: IAPGameResult?)
    fun onPaymentFail(message : String?)
}
