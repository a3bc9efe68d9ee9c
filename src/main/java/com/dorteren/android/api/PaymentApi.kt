/*
 * Sends the payment calls and parses their answers into the model types. The three public methods
 * differ only in the fields they pass and the type they expect, and each hands both to call. call
 * queues the request on the shared executor and sends it through AuthenApi.post, so the common
 * fields are added. It then reads "r" with Gson into the given type. The listener gets the parsed
 * value, or the processed exception, on the main thread.
 */
package com.dorteren.android.api

import com.dorteren.android.models.IAPGameResult
import com.dorteren.android.models.Package
import com.dorteren.android.models.Transaction
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject
import java.lang.reflect.Type

/**
 * The payment calls: the packages on sale, a transaction for one, and the charge to the game once
 * it is paid (by the store or with coin).
 */
class PaymentApi : BaseInteractor() {

    companion object {

        @JvmStatic
        @Synchronized
        fun getListDefinePackage(accessToken: String, deviceID: String, linkAPI: String, time: String, sign: String,
                                 listener: (List<Package>?, Exception?) -> Unit) {
            // The anonymous TypeToken subclass keeps the element type, so Gson builds a List of
            // Package objects rather than a list of maps.
            call(linkAPI, time, sign, object : TypeToken<List<Package>>() {}.type, listener,
                "AccessToken" to accessToken, "DeviceID" to deviceID)
        }

        /** storeProductID is sent only when given (the store variant of the call). */
        @JvmStatic
        @Synchronized
        fun getCreateTrans(accessToken: String, packageID: String, serverID: String, deviceID: String,
                           storeProductID: String?, linkAPI: String, time: String, sign: String,
                           listener: (Transaction?, Exception?) -> Unit) {
            val fields = arrayListOf<Pair<String, String?>>("AccessToken" to accessToken, "PackageID" to packageID,
                "ServerID" to serverID, "DeviceID" to deviceID)
            // StoreProductID is appended after the four fixed fields only when it is non-null. So
            // the store variant sends five fields before the common ones, and the other variant
            // sends four.
            if (storeProductID != null) fields.add("StoreProductID" to storeProductID)
            call(linkAPI, time, sign, Transaction::class.java, listener, *fields.toTypedArray())
        }

        /** clientOS is sent as the call's ClientOS; useCoin is "1" when the game pays with coin. */
        @JvmStatic
        @Synchronized
        fun getChargeToGame(accessToken: String, transactionID: String, packageID: String, orderIDIAP: String,
                            productID: String, signatureIAP: String, dataReceipt: String, orderID: String,
                            serverID: String, roleID: String, roleName: String, clientOS: String,
                            deviceID: String, otherData: String, useCoin: String, linkAPI: String,
                            time: String, sign: String, listener: (IAPGameResult?, Exception?) -> Unit) {
            // Some parameters go out under other names: packageID as Package and otherData as
            // Other.
            call(linkAPI, time, sign, IAPGameResult::class.java, listener,
                "AccessToken" to accessToken, "TransactionID" to transactionID, "Package" to packageID,
                "OrderIDIAP" to orderIDIAP, "ProductID" to productID, "SignatureIAP" to signatureIAP,
                "DataReceipt" to dataReceipt, "OrderID" to orderID, "ServerID" to serverID,
                "RoleID" to roleID, "RoleName" to roleName, "ClientOS" to clientOS,
                "DeviceID" to deviceID, "Other" to otherData, "UseCoin" to useCoin)
        }

        private fun <T> call(linkAPI: String, time: String, sign: String, type: Type,
                             listener: (T?, Exception?) -> Unit, vararg fields: Pair<String, String?>) {
            // Runs on the single API thread, after any request that AuthenApi or PaymentApi queued
            // earlier.
            submitSubTask {
                try {
                    val response = AuthenApi.post(linkAPI, time, sign, *fields)
                    // Gson builds the object from the runtime Type, and the result is taken as T,
                    // the listener's type. Each caller therefore passes a Type that matches its
                    // listener.
                    val result = Gson().fromJson<T>(JSONObject(response).getString("r"), type)
                    mainThreadCallback {
                        listener(result, null)
                    }
                } catch (e: Exception) {
                    val exc = processExceptionConnection(e)
                    mainThreadCallback { listener(null, exc) }
                }
            }
        }
    }
}
