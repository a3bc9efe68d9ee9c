/*
 * Wraps the Play Billing client for one-time (INAPP) products and reports every outcome through an
 * EventIAPManager callback. The constructor builds the client, whose purchase listener pushes each
 * purchase update into an unbounded channel. startConnectionIAP connects and looks up owned
 * purchases. Any owned purchases are verified and consumed; if there are none, the manager is
 * marked ready. callIAP looks up one product, launches the purchase screen and suspends on the
 * channel for the result. It then verifies and consumes each returned purchase and reconnects.
 * Billing calls need a finished connection, so startConnectionIAP is meant to run before callIAP.
 */
package com.dorteren.android.ipa

import android.app.Activity
import android.content.Context

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.dorteren.android.R
import com.dorteren.android.iap.Security

import java.io.IOException

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel

/**
 * activity supplies the context, string resources and the host for the purchase screen; base64Key
 * goes only to the signature check. The init block builds the client but does not connect it.
 */
class IAPManager(val activity: Activity, val base64Key: String, val listener: EventIAPManager){

    /**
     * Unlimited capacity means a listener result arriving while no flow is waiting stays queued,
     * and the next startPurchaseFlow receives it.
     */
    private val purchaseChannel = Channel<PurchaseResult>(Channel.UNLIMITED)
    /**
     * Set to true only when the owned-purchase lookup returns an empty list; nothing here sets it
     * back to false.
     */
    private var ready = false
    fun isReady() = ready
    lateinit var billingClient: BillingClient
        private set

    init {
        setupBillingClient(activity)
    }

    private fun setupBillingClient(context: Context) {
        // The listener only forwards the response code and the nullable purchase list; all
        // handling happens in whichever coroutine receives from the channel.
        billingClient = BillingClient.newBuilder(context)
            .enablePendingPurchases()
            .setListener { billingResult, purchases ->
                purchaseChannel.offer(PurchaseResult(billingResult.responseCode, purchases))
            }
            .build()
    }
    /**
     * With owned purchases, each is verified and consumed but ready stays false and onPaymentReady
     * is not called. Only an empty list leads to the ready state.
     */
    fun connectWithPurchaseList(purchases: List<Purchase>){
        if(purchases.isNotEmpty()){
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    // Consume runs before onPaymentSuccess, so the success callback fires only
                    // after a consume that reports OK. A consume failure throws, skips the
                    // remaining purchases and lands in the catch.
                    purchases.forEach { purchase ->
                        if(isPurchaseSignatureValid(purchase)) {
                            val purchaseToken = purchase.purchaseToken
                            consume(purchaseToken)
                            listener.onPaymentSuccess(purchase)
                        } else{
                            listener.onPaymentFailed(activity.getString(R.string.dorteren_purchase_signature_not_validity))
                            return@forEach
                        }
                    }
                } catch (e: Exception) {
                    // Falls back to a generic string when the exception has no message.
                    listener.onPaymentFailed(e.message ?: activity.getString(R.string.dorteren_text_error_payment))
                }
            }
        }
        else{
            ready = true
            listener.onPaymentReady()
        }
    }
    /**
     * Also called from callIAP after each completed flow, so owned purchases are looked up again
     * each time.
     */
    fun startConnectionIAP(){
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready. You can query purchases here.
                    billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP) { _, purchases ->
                        connectWithPurchaseList(purchases)
                    }
                } else{
                    val errorPayment = activity.getString(R.string.dorteren_connection_errors_payment)
                    // A setup result with code 3 produces "responseCode: 3 " followed by the
                    // localized connection-error text.
                    listener.onPaymentFailed("responseCode: ${billingResult.responseCode} $errorPayment")
                }
            }
            // Reports a failure only; it does not reconnect by itself.
            override fun onBillingServiceDisconnected() {
                val errorPayment = activity.getString(R.string.dorteren_connection_errors_payment)
                listener.onPaymentFailed(errorPayment)
            }
        })
    }

    /**
     * Runs on the main dispatcher, so listener callbacks arrive on the main thread; the suspending
     * steps free that thread while waiting for billing callbacks.
     */
    fun callIAP(productID: String) {
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val skuDetailsList = listOf(productID)
                val querySkuDetailsParams = SkuDetailsParams.newBuilder()
                    .setSkusList(skuDetailsList)
                    .setType(BillingClient.SkuType.INAPP)
                    .build()
                // Throws if the lookup fails or finds nothing, which skips straight to the catch
                // below.
                val skuDetails = querySkuDetails(querySkuDetailsParams)

                if(skuDetails.isEmpty()){
                    listener.onPaymentFailed(activity.getString(R.string.dorteren_text_payment_error_not_found_product))
                }
                else{
                    val flowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetails[0])
                        .build()

                    // Suspends until the purchase listener pushes a result into the channel.
                    val purchaseResult = startPurchaseFlow(activity, flowParams)
                    val purchases = purchaseResult.purchases
                    // Only the purchase list is checked; the response code in PurchaseResult is
                    // not read here.
                    if(purchases.isNullOrEmpty()){
                        listener.onPaymentFailed(activity.getString(R.string.dorteren_payment_failed))
                    }
                    else {
                        purchases.forEach { purchase ->
                            if(isPurchaseSignatureValid(purchase)) {
                                val purchaseToken = purchase.purchaseToken
                                consume(purchaseToken)
                                listener.onPaymentSuccess(purchase)
                            } else{
                                listener.onPaymentFailed(activity.getString(R.string.dorteren_purchase_signature_not_validity))
                                return@forEach
                            }
                        }
                    }
                }
                // Skipped when an exception is thrown, so the reconnect and the owned-purchase
                // lookup follow only a flow that finished without throwing.
                startConnectionIAP()
            }
            catch (e: Exception) {
                val messageErrorGeneric = activity.getString(R.string.dorteren_payment_failed)
                listener.onPaymentFailed(e.message ?: messageErrorGeneric)
            }
        }
    }


    /**
     * Declares IOException for Java callers; the check itself is delegated to
     * Security.verifyPurchase with the key, the purchase's original JSON and its signature.
     */
    @Throws(IOException::class)
    private fun isPurchaseSignatureValid(purchase: Purchase): Boolean {
        return Security.verifyPurchase(
            base64Key, purchase.originalJson, purchase.signature
        )
    }

    /**
     * Bridges the callback lookup to a suspend call. A non-OK code or an empty or null list
     * resumes with an exception whose message callIAP's catch hands to onPaymentFailed.
     */
    private suspend fun querySkuDetails(params: SkuDetailsParams): List<SkuDetails> {
        return suspendCoroutine { continuation ->
            billingClient.querySkuDetailsAsync(params) { billingResult, skuDetailsList ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    if (skuDetailsList.isNullOrEmpty()) {
                        continuation.resumeWithException(Exception(activity.getString(R.string.dorteren_text_payment_error_not_found_product)))
                    } else{
                        continuation.resume(skuDetailsList)
                    }
                } else {
                    val errorMsg = activity.getString(R.string.dorteren_there_was_an_error)
                    continuation.resumeWithException(Exception("responseCode: ${billingResult.responseCode} - $errorMsg"))
                }
            }
        }
    }

    /**
     * Unlike the other queries, an OK result is returned as-is, so the caller may receive null or
     * an empty list.
     */
    suspend fun queryPurchaseHistory(): List<PurchaseHistoryRecord>? = suspendCoroutine { continuation ->
        billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP) { billingResult, purchaseHistoryRecordList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                continuation.resume(purchaseHistoryRecordList)
            } else {
                val errorMsg = activity.getString(R.string.dorteren_there_was_an_error)
                continuation.resumeWithException(Exception("responseCode: ${billingResult.responseCode} - $errorMsg"))
            }
        }
    }


    /**
     * Relies on the channel rather than launchBillingFlow's return value to learn the outcome.
     */
    private suspend fun startPurchaseFlow(activity: Activity, params: BillingFlowParams): PurchaseResult {
        billingClient.launchBillingFlow(activity, params)
        return purchaseChannel.receive()
    }
    /**
     * Resumes with the token the consume callback reports on OK. USER_CANCELED, DEVELOPER_ERROR
     * and every other code each throw with their own localized message, prefixed by "responseCode:
     * <code> - ".
     */
    private suspend fun consume(purchaseToken: String): String {
        val consumeParams = ConsumeParams.newBuilder()
            .setPurchaseToken(purchaseToken)
            .build()
        return suspendCoroutine { continuation ->
            billingClient.consumeAsync(consumeParams) { billingResult, purchaseToken ->
                when (billingResult.responseCode) {
                    BillingClient.BillingResponseCode.OK -> {
                        continuation.resume(purchaseToken)
                    }
                    BillingClient.BillingResponseCode.USER_CANCELED -> {
                        val errorMsg = activity.getString(R.string.dorteren_you_have_canceled_your_payment)
                        continuation.resumeWithException(Exception("responseCode: ${billingResult.responseCode} - $errorMsg"))
                    }
                    BillingClient.BillingResponseCode.DEVELOPER_ERROR ->{
                        val errorMsg = activity.getString(R.string.dorteren_payments_are_being_processed_please_try_again_in_a_few_minutes)
                        continuation.resumeWithException(Exception("responseCode: ${billingResult.responseCode} - $errorMsg"))
                    }
                    else -> {
                        val errorMsg = activity.getString(R.string.dorteren_payment_failed)
                        continuation.resumeWithException(Exception("responseCode: ${billingResult.responseCode} - $errorMsg"))
                    }
                }
            }
        }
    }

    /**
     * Receives every outcome: onPaymentReady when no owned purchases remain, onPaymentSuccess once
     * per verified and consumed purchase, and onPaymentFailed with a display message.
     */
    interface EventIAPManager{
        fun onPaymentReady()
        fun onPaymentSuccess(purchase: Purchase)
        fun onPaymentFailed(errorMsg: String)
    }

    /**
     * Carries one purchase-listener update from the billing client's callback to the coroutine
     * waiting in startPurchaseFlow.
     */
    data class PurchaseResult(val responseCode: Int, val purchases: List<Purchase>?)
}
