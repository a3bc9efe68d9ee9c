/*
 * Wraps PaymentApi for three payment requests: listing the defined packages, creating a
 * transaction, and charging to the game. Each method passes its arguments through unchanged and
 * reshapes the API callback. A non-null result is passed with a null error, and any error the API
 * also reported is dropped. Otherwise null is passed together with the API's error, which may
 * itself be null.
 */
package com.dorteren.android.function.payment

import com.dorteren.android.api.PaymentApi
import com.dorteren.android.base.BasePresenter
import com.dorteren.android.models.IAPGameResult
import com.dorteren.android.models.Package
import com.dorteren.android.models.Transaction

class PaymentPresenter() : BasePresenter() {

    fun getListDefinePackage(accessToken: String, deviceID: String,
                             linkAPI: String, time: String, sign: String,
                             listener: (List<Package>?,  Exception?) -> Unit){
        // A non-null packages list counts as success even when it is empty.
        PaymentApi.getListDefinePackage(accessToken, deviceID, linkAPI, time, sign) { packages: List<Package>?, error: Exception? ->
            if (packages != null) listener(packages, null)
            else listener(null, error)
        }
    }

    fun getCreateTrans(accessToken: String, packageID: String,
                       serverID: String, deviceID: String,
                       storeProductID: String? , linkAPI: String,
                       time: String, sign: String,
                       listener: (Transaction?,  Exception?) -> Unit){
        // storeProductID is the only nullable input here, and it is forwarded as is.
        PaymentApi.getCreateTrans(accessToken, packageID, serverID, deviceID, storeProductID, linkAPI, time, sign) { transaction: Transaction?, error: Exception? ->
            if (transaction != null) listener(transaction, null)
            else listener(null, error)
        }
    }

    fun getChargeToGame(accessToken: String, transactionID: String,
                        packageID: String, orderIDIAP: String,
                        productID: String, signatureIAP: String,
                        dataReceipt: String, orderID: String,
                        serverID: String, roleID: String,
                        roleName: String, clientOS: String,
                        deviceID: String, otherData: String ,
                        useCoin: String , linkAPI: String,
                        time: String, sign: String,
                        listener: (IAPGameResult?,  Exception?) -> Unit){
        // All eighteen string arguments are forwarded in the order they are declared, and the
        // listener never receives both a result and an error.
        PaymentApi.getChargeToGame(accessToken, transactionID, packageID, orderIDIAP,
                productID, signatureIAP, dataReceipt, orderID, serverID
                ,roleID, roleName, clientOS, deviceID, otherData, useCoin
                , linkAPI, time, sign) { result: IAPGameResult?, error: Exception? ->
            if (result != null) listener(result, null)
            else listener(null, error)
        }
    }
}
