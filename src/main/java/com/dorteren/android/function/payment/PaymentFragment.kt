/*
 * Runs an in-app purchase inside the SDK's game activity: it checks the purchase parameters, makes
 * sure server configs are loaded, resolves the store product for the package, asks the server to
 * create a transaction, launches Google Play billing through IAPManager and finally asks the
 * server to credit the game. The payment type from AccountManager picks the route: type 1 fetches
 * and shows a package list and starts on a tap, type 3 creates the transaction as soon as billing
 * is ready, and other types match the given package in the defined-package list first. Billing
 * readiness and the transaction request can finish in either order, so isCreateTrans,
 * transactionIAP, isWaitBilling, readyPurchase and messageErrorIAP together decide which side
 * launches the purchase. A completed purchase is stored locally until the charge succeeds, and
 * only the first success or failure is reported to the host and to analytics.
 */
package com.dorteren.android.function.payment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.Purchase
import com.dorteren.android.AccountManager
import com.dorteren.android.DorteRen
import com.dorteren.android.GGameActivity
import com.dorteren.android.ParamsIAP
import com.dorteren.android.R
import com.dorteren.android.Request
import com.dorteren.android.base.BaseFragment
import com.dorteren.android.constants.Constants
import com.dorteren.android.function.main.DorteRenListener
import com.dorteren.android.ipa.IAPManager
import com.dorteren.android.models.IAPGameResult
import com.dorteren.android.models.Package
import com.dorteren.android.models.Transaction
import com.dorteren.android.utilities.DateTimeUtils
import com.dorteren.android.utilities.DeviceUtils
import com.dorteren.android.utilities.HashUtils
import com.dorteren.android.utils.NetworkUtils
import com.dorteren.android.utils.Utilities
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import kotlin.random.Random
import org.json.JSONArray
import org.json.JSONObject

/**
 * Acts as its own PaymentListener: onAttach sets paymentListener to this, so every paymentListener
 * call below ends in this class's onPaymentSuccess or onPaymentFail.
 */
class PaymentFragment : BaseFragment<PaymentPresenter>(), PaymentListener {
    private var paymentListener: PaymentListener? = null
    /**
     * Host callback, set in onAttach only when the activity is a GGameActivity; with any other
     * host, results reach only analytics and toasts.
     */
    private var sdkListener: DorteRenListener? = null

    var request: Request? = null
    var paramsIAP: ParamsIAP? = null

    /**
     * Starts as the cached list from AccountManager and is replaced by the server list in
     * getListDefinePackage.
     */
    var packages: List<Package>? = null
    /**
     * Non-null once the store transaction request has succeeded; the billing callbacks read it to
     * tell whether a transaction already exists.
     */
    var transactionIAP: Transaction? = null
    /**
     * True when getListDefinePackage already matched the package in the cached list, so its server
     * callback does not start a second transaction.
     */
    var isStartBilling = false
    /**
     * Makes init run once; onAttach can also set it from the IsInit argument, in which case init
     * does nothing.
     */
    var isInit = false

    var adapter: Adapter_RCV_Packages? = null

    /**
     * States run COMPLETE -1, INIT 0, CONFIG 1, PRODUCT 2, CREATE_TRANS 3; nextState accepts a new
     * step only while currentState is INIT or COMPLETE.
     */
    val STATE_COMPLETE = -1
    var STATE_INIT = 0
        private set
    val STATE_CONFIG = STATE_INIT + 1
    val STATE_PRODUCT = STATE_CONFIG + 1
    val STATE_CREATE_TRANS = STATE_PRODUCT + 1
    /**
     * nextState holds the step that waits for configs; actionState moves it into currentState and
     * resets it to INIT.
     */
    var currentState = STATE_INIT
    var nextState = STATE_INIT
    /**
     * Set just before callIAP launches the billing flow; from then on a billing failure is
     * reported instead of only stored.
     */
    var readyPurchase = false
    /**
     * Last billing error; empty means billing has not failed, and getCreateTransStore checks it
     * before it launches or waits.
     */
    var messageErrorIAP = ""


    override fun getLayoutId(): Int {
        return R.layout.aurora_fragment_payment
    }

    override fun providePresenter(): PaymentPresenter {
        return PaymentPresenter()
    }

    /**
     * Order: track, validate params, pick the first state (which may fetch configs), build the
     * list adapter, start billing when configs are cached, then show the list. Needs the view to
     * exist, since requireView throws otherwise.
     */
    override fun init() {
        if (this.isInit)
            return
        this.isInit = true
        // When paramsIAP is null a new ParamsIAP is serialized, so the click event is still sent.
        var params = Gson().toJson(paramsIAP ?: ParamsIAP())
        var json = JSONObject(params)
        context?.let {
            Utilities.trackEventCount(
                it,
                getString(R.string.dorteren_event_click_payment),
                json
            )
        }
        activity?.let {
            val container = it.findViewById<View>(R.id.activity_ggame_llContainer)
            if (container != null) {
                container.visibility = View.GONE
            }
        }

        val ivBack = requireView().findViewById<ImageView>(R.id.fragment_payment_iv_back)
        // Back only finishes the activity; no result is sent through onPaymentFail.
        ivBack.setOnClickListener {
            activity?.finish()
        }

        DorteRen.showLog("DorteRen Log:", Gson().toJson(paramsIAP))

        // Every type needs an access token and a server ID; failing here reports once through
        // onPaymentFail and skips the rest of setup.
        if (paramsIAP == null || Utilities.isStringNullOrEmpty(paramsIAP?.accessToken) || Utilities.isStringNullOrEmpty(
                paramsIAP?.serverId
            )
        ) {
            onPaymentFail("Lỗi xảy ra")
            return
        }

        // Types other than 1 must arrive with an order ID and a package ID; for type 1 the package
        // tap fills both.
        if (AccountManager.getInstance().getTypePayment() != 1) {
            if (Utilities.isStringNullOrEmpty(paramsIAP?.orderId)) {
                onPaymentFail("Lỗi xảy ra")
                return
            } else if (Utilities.isStringNullOrEmpty(paramsIAP?.packageId)) {
                onPaymentFail("Lỗi xảy ra")
                return
            }
        }
        packages = AccountManager.getInstance().listPackage
        // Type 3 goes straight to the transaction step, which actionState leaves to
        // onPaymentReady; all other types first fetch the package list.
        if (AccountManager.getInstance().getTypePayment() == 3) {
            nextState(STATE_CREATE_TRANS)
        } else {
            nextState(STATE_PRODUCT)
        }

        // Copies the tapped package into paramsIAP, takes an order ID from the host callback when
        // one is registered, and then requests the store transaction; an empty ID from that
        // callback fails the payment.
        var listener: Adapter_RCV_Packages.EventRCVPackage =
            object : Adapter_RCV_Packages.EventRCVPackage {
                override fun onClickItem(data: Package, position: Int) {
                    paramsIAP?.packageId = data.packageID
                    paramsIAP?.packageStoreID = data.productIDStore
                    paramsIAP?.valueVND = data.valueVND

                    val callback = AccountManager.getInstance().getCreateOrderIDCallback()
                    if (callback != null) {
                        var orderID = callback.onCreateOrderID()
                        if (!Utilities.isStringNullOrEmpty(orderID)) {
                            paramsIAP?.orderId = orderID
                            getCreateTransStore()
                        } else {
                            onPaymentFail("Thanh toán thất bại.Tạo mã không thành công!")
                        }

                    } else {
                        // Without a callback the ID is the current millis followed by a random
                        // number below 10000, e.g. millis 1000 and draw 42 give "100042".
                        paramsIAP?.orderId =
                            "${System.currentTimeMillis()}${Random(System.currentTimeMillis()).nextInt(10000)}"
                        getCreateTransStore()
                    }
                }
            }

        // The adapter is built here but attached to the RecyclerView only in showListPackages,
        // which does so for type 1 alone.
        if (activity != null) {
            adapter = Adapter_RCV_Packages(activity!!, false, listener)

            requireView().findViewById<RecyclerView>(R.id.fragment_payment_rc_packages)
                .apply {
                    layoutManager = LinearLayoutManager(this@PaymentFragment.context)
                }
        }

        // With cached configs billing starts now; otherwise the getConfig callback that nextState
        // triggered starts it.
        if (AccountManager.getInstance().getConfigs() != null) {
            initBillingInApp()
        }
        // trackerIAP runs on every other init: counter 0 skips and becomes 1, the next init sees 1
        // and calls it, then 2 skips again.
        if (Constants.numberRequestTracker % 2 == 1) {
            DorteRen.trackerIAP(context!!)
        }
        Constants.numberRequestTracker++

        showListPackages()
    }

    /**
     * Shows packages only for type 1 and only once a list is known; init calls it with the cached
     * list and getListDefinePackage again with the server list.
     */
    private fun showListPackages() {
        if (AccountManager.getInstance().getTypePayment() != 1) return
        if (packages != null) {
            requireView().findViewById<RecyclerView>(R.id.fragment_payment_rc_packages)
                .apply {
                    adapter = this@PaymentFragment.adapter
                }
            adapter?.setData(packages)
        }
    }

    /**
     * Fetches configs signed with a hash of the timestamp and app keys. On success it stores them,
     * runs the pending step through actionState and starts billing; on failure it reports the
     * error and leaves currentState at INIT.
     */
    private fun getConfig() {
        if (context == null) return
        showLoading()

        var timestamp = DateTimeUtils.getCurrentTimeString()
        presenter.getConfig(
            timestamp,
            HashUtils.getHashCodeConfig(
                timestamp, DorteRen.appKey, DorteRen.appSecretKey
            )
        ) { configs, error ->
            currentState = STATE_INIT
            if (configs != null) {
                currentState = STATE_COMPLETE

                AccountManager.getInstance().setConfigs(configs)
                AccountManager.getInstance().savePreviousConfig(configs)
                actionState()
                initBillingInApp()
            } else {
                if (paymentListener != null) {
                    paymentListener?.onPaymentFail(error?.message)
                }
            }
        }
    }

    /**
     * Ignored while a step is running: once type 2 reaches STATE_PRODUCT, currentState stays 2 and
     * later calls do nothing until something sets INIT or COMPLETE.
     */
    private fun nextState(state: Int) {
        if (currentState != STATE_INIT && currentState != STATE_COMPLETE) return
        nextState = state
        if (AccountManager.getInstance().getConfigs() != null) {
            actionState()

        } else {
            getConfig()
        }
    }

    /**
     * Runs the step held in nextState. STATE_CREATE_TRANS does nothing here because billing
     * readiness requests the transaction; loading is hidden only for INIT and COMPLETE.
     */
    private fun actionState() {
        currentState = nextState
        if (currentState == STATE_CONFIG) {
            getConfig()
        } else if (currentState == STATE_PRODUCT) {
            getListDefinePackage()
        } else if (currentState == STATE_CREATE_TRANS) {

        } else {
            hideLoading()
        }
        nextState = STATE_INIT
    }

    /**
     * For type 2 it first tries the cached list; in every case it then fetches the list from the
     * server, saves it and, for types other than 1, matches the package there unless the cache
     * already did. A match needs the same package ID and clientOS "android"; no match fails with a
     * not-found message.
     */
    private fun getListDefinePackage() {
        isStartBilling = false
        if (packages != null && AccountManager.getInstance().getTypePayment() == 2) {
            for (p in packages!!) {
                if (p.packageID == paramsIAP?.packageId && p.clientOS == "android") {
                    paramsIAP?.packageStoreID = p.productIDStore
                    paramsIAP?.valueVND = p.valueVND
                    getCreateTransStore()
                    isStartBilling = true
                    break
                }
            }
        }


        var configs = AccountManager.getInstance().getConfigs()
        if (configs != null) {
            // Without network the state becomes COMPLETE, so a later nextState call is accepted
            // again.
            if (!NetworkUtils.isNetworkConnected(context!!)) {
                currentState = STATE_COMPLETE
                showToast(getString(R.string.dorteren_text_no_network))
                return
            }
            // Signed with a hash of device ID, timestamp and app secret.
            var timestamp = DateTimeUtils.getCurrentTimeString()
            presenter.getListDefinePackage(
                paramsIAP?.accessToken!!,
                DeviceUtils.getDeviceID(DorteRen.getApplicationContext()!!),
                configs.getUrlIAPDefinePackage(),
                timestamp,
                HashUtils.getHashCodeGetListDefinePackage(
                    DeviceUtils.getDeviceID(DorteRen.getApplicationContext()!!),
                    timestamp, DorteRen.appSecretKey
                )

            ) { data, error ->
                if (data != null) {
                    AccountManager.getInstance().saveListPackage(data)
                    packages = data
                    showListPackages()
                    if (AccountManager.getInstance()
                            .getTypePayment() != 1 && !isStartBilling
                    ) {
                        for (p in data) {
                            if (p.packageID == paramsIAP?.packageId && p.clientOS == "android") {
                                paramsIAP?.packageStoreID = p.productIDStore
                                paramsIAP?.valueVND = p.valueVND
                                getCreateTransStore()
                                // Returns from this callback only, so the not-found failure below
                                // is skipped.
                                return@getListDefinePackage
                            }
                        }
                        if (paymentListener != null) {
                            paymentListener!!.onPaymentFail(getString(R.string.dorteren_text_payment_error_not_found_product))
                        }
                    }
                } else {
                    showToast(error?.message)
                    if (paymentListener != null) {
                        paymentListener!!.onPaymentFail(error?.message)
                    }
                }
            }
        }
    }

    /**
     * Creates a transaction with no store product ID at the create-trans URL; on success it
     * records the transaction ID, fails when the server's package differs, and launches billing
     * only if IAPManager exists and is ready.
     */
    private fun getCreateTrans() {
        var configs = AccountManager.getInstance().getConfigs()
        if (configs != null) {
            var timestamp = DateTimeUtils.getCurrentTimeString()
            var deviceID = DeviceUtils.getDeviceID(DorteRen.getApplicationContext()!!)
            presenter.getCreateTrans(
                paramsIAP?.accessToken!!,
                paramsIAP!!.packageId,
                paramsIAP!!.serverId,
                deviceID,
                null,
                configs.getUrlIAPCreateTrans(),
                timestamp,
                HashUtils.getHashCodeGetCreateTrans(
                    paramsIAP!!.accessToken,
                    paramsIAP!!.packageId,
                    deviceID,
                    timestamp,
                    DorteRen.appSecretKey
                )
            ) { data, error ->
                if (data != null) {
                    paramsIAP!!.transactionID = data.transactionID

                    if (paramsIAP?.packageId != data.packageID) {
                        showToast(getString(R.string.dorteren_text_error_payment))
                        if (paymentListener != null) {
                            paymentListener!!.onPaymentFail(getString(R.string.dorteren_text_error_payment))
                        }
                    } else {
                        var sp = paramsIAP?.packageStoreID
                        if (sp.isNullOrEmpty()) {
                            showToast(getString(R.string.dorteren_text_payment_error) + " product empty")

                            if (paymentListener != null) {
                                paymentListener!!.onPaymentFail(getString(R.string.dorteren_text_payment_error) + " product empty")
                            }
                            return@getCreateTrans
                        }
                        if (iAPManager != null && iAPManager!!.isReady()) {
                            readyPurchase = true
                            iAPManager!!.callIAP(paramsIAP!!.packageStoreID)
                        }
                    }
                } else {
                    showToast(error?.message)
                    if (paymentListener != null) {
                        paymentListener!!.onPaymentFail(error?.message)
                    }
                }
            }
        }
    }

    /**
     * A non-empty ask-use-coin value charges the game with no store purchase, passing useCoin "1";
     * true tells the caller to skip billing.
     */
    private fun processUseCoin(trans: Transaction): Boolean {
        var askCoin = trans.getAskUseCoin()
        if (!askCoin.isNullOrEmpty()) {
            getChargeToGame(null, paramsIAP, "1")
            return true
        }
        return false
    }

    /**
     * Guards getCreateTransStore so the transaction is requested once; it is set before the
     * request and nothing in this class clears it.
     */
    var isCreateTrans: Boolean = false
    // Set when the transaction is ready before billing is: onPaymentReady then starts the purchase.
    var isWaitBilling = false
    /**
     * Reached from a package tap, from a type 2 package match or from the billing callbacks, and
     * only the first call proceeds. The request is signed over accessToken, packageId, deviceID,
     * "android" and timestamp with the app secret.
     */
    private fun getCreateTransStore() {
        if (isCreateTrans) return
        isCreateTrans = true
        var configs = AccountManager.getInstance().getConfigs()
        if (configs != null) {
            var timestamp = DateTimeUtils.getCurrentTimeString()
            var deviceID = DeviceUtils.getDeviceID(DorteRen.getApplicationContext()!!)
            var strGen = paramsIAP!!.accessToken + paramsIAP!!.packageId + deviceID + "android" + timestamp
            presenter.getCreateTrans(
                paramsIAP?.accessToken!!,
                paramsIAP!!.packageId,
                paramsIAP!!.serverId,
                deviceID,
                paramsIAP?.packageStoreID,
                configs.getUrlIAPCreateTransStore(),
                timestamp,
                HashUtils.getHashString(strGen, DorteRen.appSecretKey)
            ) { data, error ->
                requireView().findViewById<ProgressBar>(R.id.aurora_fragment_payment_pg)?.visibility =
                    View.GONE
                if (data != null) {
                    transactionIAP = data
                    paramsIAP?.transactionID = data.transactionID
                    // Falls back to the _package field when the server leaves the package ID
                    // empty, so the check below has a value to compare.
                    if (Utilities.isStringNullOrEmpty(data.getPackageID()) && !Utilities.isStringNullOrEmpty(
                            data.get_package()
                        )
                    ) {
                        data.setPackageID(data.get_package())
                    }
                    // The server must echo the requested package, and for types other than 3 also
                    // the store product; e.g. type 2 asking for "a" and getting "b" fails, while
                    // type 3 accepts any store product and adopts it on the next line.
                    if (paramsIAP?.packageId != data.packageID || (AccountManager.getInstance()
                            .getTypePayment() != 3 && paramsIAP?.packageStoreID != data.getStoreProductID())
                    ) {
                        showToast(getString(R.string.dorteren_text_error_payment))
                        if (paymentListener != null) {
                            paymentListener!!.onPaymentFail(getString(R.string.dorteren_text_error_payment))
                        }
                    } else {
                        paramsIAP?.packageStoreID = data.getStoreProductID()

                        if (processUseCoin(data)) {
                            return@getCreateTrans
                        }

                        var sp = paramsIAP?.packageStoreID
                        if (sp.isNullOrEmpty()) {
                            showToast(getString(R.string.dorteren_text_payment_error) + " product empty")

                            if (paymentListener != null) {
                                paymentListener!!.onPaymentFail(getString(R.string.dorteren_text_payment_error) + " product empty")
                            }
                            return@getCreateTrans
                        }

                        // Billing ready with no error launches the purchase; not ready with no
                        // error sets isWaitBilling so onPaymentReady launches it; a stored billing
                        // error fails the payment.
                        if (iAPManager!!.isReady() && Utilities.isStringNullOrEmpty(
                                messageErrorIAP
                            )
                        ) {
                            readyPurchase = true
                            iAPManager!!.callIAP(paramsIAP!!.packageStoreID)
                        } else if (Utilities.isStringNullOrEmpty(messageErrorIAP)) {
                            isWaitBilling = true
                        } else {
                            this.onPaymentFail(messageErrorIAP)
                        }
                    }
                } else {
                    showToast(error?.message)
                    if (paymentListener != null) {
                        paymentListener!!.onPaymentFail(error?.message)
                    }
                }
            }
        }
    }

    /**
     * Asks the server to credit the game. A Purchase supplies its order ID, its signature as
     * purchaseToken and its original JSON; without one, for coins, fixed strings go instead. The
     * paramsIAP parameter shadows the field, and each value passed with !! must be non-null or a
     * NullPointerException is thrown.
     */
    private fun getChargeToGame(holder: Purchase?, paramsIAP: ParamsIAP?, useCoin: String = "") {
        var orderId: String
        var purchaseToken: String
        var data: String
        DorteRen.showLog("DorteRen Log:", "getChargeToGame")
        if (holder != null) {
            orderId = holder.orderId
            purchaseToken = holder.signature
            data = holder.originalJson
        } else {
            orderId = "orderIDIAP"
            purchaseToken = "signatureIAP"
            data = "dataReceipt"
        }
        DorteRen.showLog("DorteRen Log:", "getChargeToGame")
        var configs = AccountManager.getInstance().getConfigs()
        if (configs != null) {
            var deviceID = DeviceUtils.getDeviceID(DorteRen.getApplicationContext()!!)
            var timestamp = DateTimeUtils.getCurrentTimeString()
            presenter.getChargeToGame(
                paramsIAP!!.accessToken!!,
                paramsIAP!!.transactionID,
                paramsIAP!!.packageId!!,
                orderId,
                paramsIAP!!.packageStoreID!!,
                purchaseToken,
                data,
                paramsIAP!!.orderId!!,
                paramsIAP!!.serverId!!,
                paramsIAP!!.roleID!!,
                paramsIAP!!.roleName!!,
                "android",
                deviceID,
                paramsIAP!!.otherData!!,
                useCoin,
                configs.getUrlIAPChargeToGame(),
                timestamp,
                HashUtils.getHashCodeGetChargeToGame(
                    paramsIAP!!.accessToken!!,
                    paramsIAP!!.transactionID,
                    paramsIAP!!.orderId!!,
                    orderId,
                    paramsIAP!!.packageStoreID,
                    timestamp,
                    DorteRen.appSecretKey
                )
            ) { data, error ->
                if (data != null) {
                    // The record saved when billing succeeded is dropped only after the server
                    // confirms the charge.
                    removeInfoIAP(paramsIAP!!.transactionID)
                    onPaymentSuccess(data)
                } else {
                    onPaymentFail(error?.message)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun getBillingInAppStore() {
        initBillingInApp()
    }

    private var iAPManager: IAPManager? = null
    /**
     * Needs a context, cached configs and network, and no network fails the payment. Builds
     * IAPManager with the public key from the config extras and connects; its callbacks meet
     * getCreateTransStore through the shared flags.
     */
    private fun initBillingInApp() {
        if (context == null) {
            return
        }
        var configs = AccountManager.getInstance().getConfigs() ?: return
        if (!NetworkUtils.isNetworkConnected(context!!)) {
            this.onPaymentFail(getString(R.string.dorteren_text_no_network))
            return
        }
        iAPManager = IAPManager(activity!!,
            configs.getExtraValue().getIAP_Android_PublicKey(),
            object : IAPManager.EventIAPManager {
                override fun onPaymentReady() {
                    // Billing can become ready before or after the transaction request; this
                    // starts it only if no request has been made and no transaction is stored yet,
                    // and never for type 1, where the user's tap on a package starts it.
                    if (!isCreateTrans && transactionIAP == null && AccountManager.getInstance().getTypePayment() != 1) {
                        getCreateTransStore()
                    } else if (isWaitBilling) {
                        isWaitBilling = false
                        readyPurchase = true
                        iAPManager!!.callIAP(paramsIAP!!.packageStoreID)
                    }
                    Log.d("dorteren", "ready")
                }

                override fun onPaymentSuccess(purchase: Purchase) {
                    // Kept until the game is charged, so that trackerIAP can send it otherwise.
                    paramsIAP!!.let {
                        saveInfoIAP(purchase.signature, it.transactionID, it.packageId, purchase.orderId, it.packageStoreID,
                            purchase.originalJson, it.orderId, it.serverId, it.roleID, it.roleName, it.otherData)
                    }
                    getChargeToGame(purchase, paramsIAP)
                }

                override fun onPaymentFailed(message: String) {
                    // Stored first, so a transaction request still in flight sees it and fails
                    // instead of waiting.
                    messageErrorIAP = message
                    // A billing failure before any transaction still creates one (for type 1 at
                    // the user's tap), and that path then fails with messageErrorIAP. After a
                    // purchase was launched, or while the transaction waits for billing, the
                    // failure is reported directly. In any other case the message is only kept.
                    if (isCreateTrans == false && transactionIAP == null && AccountManager.getInstance().getTypePayment() != 1) {
                        getCreateTransStore()
                    } else if (readyPurchase || isWaitBilling) {
                        this@PaymentFragment.onPaymentFail(message)
                    }
                }
            })

        iAPManager!!.startConnectionIAP()

    }

    var isCloseListener: Boolean = false
    /**
     * isCloseListener is shared with onPaymentFail, so only the first result of either kind is
     * handled. It notifies the host, tracks revenue with valueVND and the params JSON, and with a
     * result logs a SIX_RECHARGE event in VND to Firebase; paramsIAP must be set here.
     */
    override fun onPaymentSuccess(chargeToGameResult: IAPGameResult?) {
        if (isCloseListener) return
        isCloseListener = true
        var params = Gson().toJson(paramsIAP)
        var json = JSONObject(params)
        var amount = paramsIAP!!.valueVND
        if (sdkListener != null) {
            sdkListener?.onPaymentSuccess(chargeToGameResult)
        }
        if (context != null) {
            Utilities.trackEventRevenue(context, "af_purchase", amount, json.toString())

            if (chargeToGameResult != null) {
                var params: Bundle = Bundle()
                params.putString("order_id", chargeToGameResult?.getOrderID());
                params.putString("gg_order_id", chargeToGameResult?.getOther());
                params.putString("item_id", chargeToGameResult?.getProductID());
                params.putString("item_name", chargeToGameResult?.getPackageID());
                params.putString("role_name", chargeToGameResult?.getRoleName());
                params.putString("role_id", chargeToGameResult?.getRoleID());
                params.putFloat("amount", chargeToGameResult.getAmount());
                params.putString("source", "Google");
                params.putString("currency", "VND");
                FirebaseAnalytics.getInstance(context!!).logEvent("SIX_RECHARGE", params);
            }
        }
    }

    /**
     * Tracks the failure with the error added to the params JSON; then, if the activity is still
     * alive, it passes the message to the host for types other than 1 and only shows a toast for
     * type 1.
     */
    override fun onPaymentFail(message: String?) {
        if (isCloseListener) return
        isCloseListener = true

        var params = Gson().toJson(paramsIAP ?: ParamsIAP())
        var json = JSONObject(params)
        json.put("error", message)
        if (context != null) {
            Utilities.trackEventCount(
                context!!,
                getString(R.string.dorteren_event_payment_failed),
                json
            )
        }
        // The tracking above has already run; only the host call or toast is skipped for a
        // finishing activity.
        if (activity == null || activity!!.isFinishing) return
        if (AccountManager.getInstance().getTypePayment() != 1) {
            if (sdkListener != null) {
                sdkListener?.onPaymentFail(message)
            }
        } else {
            showToast(message.toString())
        }
    }


    /**
     * Rebuilds paramsIAP from the arguments when the field is empty, as after recreation, with the
     * Token argument overriding the access token; IsInit true makes init return at once.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (this.paramsIAP == null) {
            // A missing or different value gives null here, and a null paramsIAP makes init fail
            // the payment.
            this.paramsIAP = this.arguments?.getSerializable("ParamIAP") as? ParamsIAP
            var token = this.arguments?.getString("Token")
            var isInit = this.arguments?.getBoolean("IsInit", false)
            if (token != null) {
                this.paramsIAP?.accessToken = token
            }
            if (isInit == true) {
                this.isInit = true
            }
        }
        // The fragment is its own paymentListener; the host becomes sdkListener only when it is a
        // GGameActivity.
        try {
            this.paymentListener = this
            if (context is GGameActivity) {
                this.sdkListener = context
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Uses the same keys that newInstance puts in the arguments.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putSerializable("ParamIAP", this.paramsIAP)
        outState.putString("Token", this.paramsIAP?.accessToken)
        outState.putBoolean("IsInit", this.isInit)
        super.onSaveInstanceState(outState)
    }

    override fun getTitleFragment(): String {
        return "Thanh Toán"
    }

    companion object {
        /**
         * The request's params data must be a ParamsIAP, since the cast throws otherwise. The
         * token goes into both the arguments and paramsIAP, so onAttach can restore it after
         * recreation.
         */
        fun newInstance(request: Request, accessToken: String): PaymentFragment {
            val fragmentPayment = PaymentFragment()
            fragmentPayment.request = request
            fragmentPayment.paramsIAP = fragmentPayment.request?.getParamsData() as ParamsIAP

            val bundle = Bundle()
            bundle.putSerializable("ParamIAP", fragmentPayment.paramsIAP)
            bundle.putString("Token", accessToken)
            fragmentPayment.arguments = bundle
            fragmentPayment.paramsIAP?.accessToken = accessToken
            return fragmentPayment
        }

        @JvmStatic
        fun saveInfoIAP(
            signature: String,
            transactionID: String,
            packageID: String,
            orderIDIAP: String,
            productID: String,
            dataReceipt: String,
            orderID: String,
            serverID: String,
            roleID: String,
            roleName: String,
            other: String
        ) {
            try {
                var listIAP = AccountManager.getInstance().getInfoIAP()
                var json = JSONObject()
                json.put("SignatureIAP", signature)
                json.put("TransactionID", transactionID)
                json.put("Package", packageID)
                json.put("OrderIDIAP", orderIDIAP)
                json.put("ProductID", productID)
                json.put("DataReceipt", dataReceipt)
                json.put("OrderID", orderID)
                json.put("ServerID", serverID)
                json.put("RoleID", roleID)
                json.put("RoleName", roleName)
                json.put("Other", other)

                var isExists: Boolean = false
                for (i in 0..listIAP.length() - 1) {
                    var json = listIAP.getJSONObject(i)
                    if (json.getString("TransactionID") != null && json.getString("TransactionID") == transactionID) {
                        isExists = true
                        break
                    }
                }
                if (!isExists) {
                    listIAP.put(json)
                    AccountManager.getInstance().saveInfoIAP(listIAP)
                }

            } catch (ex: java.lang.Exception) {
                DorteRen.showLog("save iAP", ex.toString())
            }
        }

        @JvmStatic
        fun removeInfoIAP(transactionID: String) {
            try {
                var listIAP = AccountManager.getInstance().getInfoIAP()
                var listComplete = JSONArray()
                var isRemove = false
                for (i in 0..listIAP.length() - 1) {
                    var json = listIAP.getJSONObject(i)
                    if (json.getString("TransactionID") == null || json.getString("TransactionID") == transactionID) {
                        isRemove = true
                        continue
                    }
                    listComplete.put(json)
                }
                if (isRemove) {
                    AccountManager.getInstance().saveInfoIAP(listComplete)
                }
            } catch (ex: java.lang.Exception) {
                DorteRen.showLog("save iAP", ex.toString())
            }
        }
    }
}
