/*
 * Exercises AccountManager.paymentIAP end to end under Robolectric against a local AccountServer
 * that offers pack1. setUp places a test RSA public key in the server's config, logs a user in and
 * records each PaymentCallback result as a tag in results. pay() starts the flow and builds the
 * GGameActivity it launches. buy() then waits for the billing activity and has PlayStore broadcast
 * a purchase signed by GAME_KEY or by another key. PlayStore answers the billing library's binder
 * calls and records consumed tokens, so tests can check verification, consumption, the game charge
 * and the tracker retry.
 */
package com.dorteren.android.function.payment

import android.app.Activity
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.os.Binder
import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.ProxyBillingActivity
import com.dorteren.android.AccountManager
import com.dorteren.android.DorteRen
import com.dorteren.android.GGameActivity
import com.dorteren.android.R
import com.dorteren.android.api.BaseInteractor
import com.dorteren.android.models.IAPGameResult
import com.dorteren.android.models.Package
import com.dorteren.android.models.User
import com.dorteren.android.server.AccountServer
import com.facebook.internal.FacebookInitProvider
import com.google.android.gms.internal.play_billing.zzd
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.PrivateKey
import java.security.Signature
import java.time.Duration
import java.util.Base64

/** AccountManager.paymentIAP, as the Unity bridge calls it, to the host's PaymentCallback. */
@RunWith(RobolectricTestRunner::class)
class PaymentFlowTest {
    private lateinit var server: AccountServer
    private lateinit var activity: Activity
    private val accounts = AccountManager.getInstance()
    private val results = mutableListOf<String>()

    @Before
    fun setUp() {
        server = AccountServer().start(0)
        // pack1 is priced at 20000 and mapped to the store product that PlayStore lists in its
        // details.
        server.addPackage("pack1", "com.gg016.thuongco.pack1", 20000f)
        // The config carries the X.509 encoding of GAME_KEY's public half in Base64; sign() with
        // its private half must pass the check, and any other key must fail.
        server.config().getAsJsonObject("extraValue")
            .addProperty("IAP_Android_PublicKey", Base64.getEncoder().encodeToString(GAME_KEY.public.encoded))
        BaseInteractor.domainAPI = server.url()
        accounts.configs = null
        // Cleared so that each test starts with no cached package list; one test refills it on
        // purpose.
        accounts.saveListPackage(null)
        Robolectric.setupContentProvider(FacebookInitProvider::class.java)
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        DorteRen.sdkInitialize(activity, "", "", "", "", null)
        waitFor { accounts.configs != null }
        // Success tags carry the order id given to paymentIAP, so a default pay() ends in "success
        // order1".
        accounts.paymentCallback = object : AccountManager.PaymentCallback {
            override fun onPaymentSuccess(result: IAPGameResult?) { results += "success ${result?.orderID}" }
            override fun onPaymentFail(message: String?) { results += "fail $message" }
            override fun onCancel() { results += "cancel" }
        }
        server.addAccount("player01", "secret1")
        // The user carries a token issued by the server, so payment requests are made as player01.
        val user = server.user("player01")!!.apply { addProperty("accessToken", server.issueToken("player01")) }
        accounts.saveUser(Gson().fromJson(user, User::class.java))
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun storePurchaseEndsUnpaidWithoutABillingService() {
        // No PlayStore exists, so billing cannot connect: the transaction is still created, then
        // the flow fails with code 3, the billing library's BILLING_UNAVAILABLE, and nothing is
        // charged.
        pay()
        waitFor { results.isNotEmpty() }
        assertTrue(results[0], results[0].startsWith("fail responseCode: 3"))
        assertEquals(1, server.calls(AccountServer.CREATE_TRANS_STORE).size)
        assertTrue(server.calls(AccountServer.CHARGE_TO_GAME).isEmpty())
    }

    @Test
    fun transactionPaidWithCoinIsChargedToTheGame() {
        // A transaction the server marks as paid with coin skips the store, and the game is
        // charged with UseCoin set to 1.
        server.setPayWithCoin(true)
        pay()
        waitFor { results.isNotEmpty() }
        assertEquals(listOf("success order1"), results)
        assertEquals("1", server.calls(AccountServer.CHARGE_TO_GAME).single()["UseCoin"])
    }

    @Test
    fun purchaseMadeByTheTestIsVerifiedConsumedAndCharged() {
        // from the cached list the transaction is asked for before billing has connected
        accounts.saveListPackage(listOf(Gson().fromJson(
            """{"packageID":"pack1","productIDStore":"com.gg016.thuongco.pack1","clientOS":"android"}""", Package::class.java)))
        // Creating PlayStore registers its binder for the billing bind intent, so billing can
        // connect from here on.
        val store = PlayStore()
        buy(store, sign(PURCHASE, GAME_KEY.private))
        waitFor { results.isNotEmpty() }
        assertEquals(listOf("success order1"), results)
        // token1 was consumed, the charge carries the store order GPA.1, and infoIAP holds no kept
        // purchase afterwards.
        assertEquals(listOf("token1"), store.consumed)
        assertEquals("GPA.1", server.calls(AccountServer.CHARGE_TO_GAME).single()["OrderIDIAP"])
        assertEquals(0, accounts.infoIAP.length())
    }

    @Test
    fun purchaseWithABadSignatureIsRefused() {
        val store = PlayStore()
        // A fresh key pair's signature does not match the configured public key: the purchase is
        // refused and nothing is consumed or charged.
        buy(store, sign(PURCHASE, KeyPairGenerator.getInstance("RSA").genKeyPair().private))
        waitFor { results.isNotEmpty() }
        assertEquals(listOf("fail Chữ ký giao dịch không hợp lệ"), results)
        assertTrue(store.consumed.isEmpty())
        assertTrue(server.calls(AccountServer.CHARGE_TO_GAME).isEmpty())
    }

    @Test
    fun purchaseTheGameDidNotTakeIsKeptForTheTracker() {
        // The game refuses the charge, so the purchase is kept in infoIAP under its OrderIDIAP.
        server.refuse(AccountServer.CHARGE_TO_GAME, "Máy chủ game đang bận")
        buy(PlayStore(), sign(PURCHASE, GAME_KEY.private))
        waitFor { results.isNotEmpty() }
        assertEquals(listOf("fail Máy chủ game đang bận"), results)
        assertEquals("GPA.1", accounts.infoIAP.getJSONObject(0).getString("OrderIDIAP"))
        // isTracking is set false before trackerIAP runs, and trackerIAP must then empty infoIAP.
        DorteRen.isTracking = false
        DorteRen.trackerIAP(activity)
        waitFor { accounts.infoIAP.length() == 0 }
    }

    @Test
    fun unknownPackageOrMissingIdsFailWithoutACharge() {
        // Each call waits for its own result so that results stay in call order; across the three
        // calls only one transaction request is made.
        pay(productId = "pack9")
        waitFor { results.size == 1 }
        pay(serverId = "")
        waitFor { results.size == 2 }
        pay(orderId = "")
        waitFor { results.size == 3 }
        assertEquals(listOf("fail Không tìm thấy gói nạp", "fail Lỗi xảy ra", "fail Lỗi xảy ra"), results)
        assertEquals(1, server.calls(AccountServer.CREATE_TRANS_STORE).size)
        assertTrue(server.calls(AccountServer.CHARGE_TO_GAME).isEmpty())
    }

    @Test
    fun typeOneListsThePackagesAndATapStartsThePurchase() {
        // typePayment 1 in the config, with configs cleared so they reload, makes an empty product
        // id open a package list.
        server.config().addProperty("typePayment", 1)
        accounts.configs = null
        // Created only so that its binder is registered for billing.
        PlayStore()
        val ggame = pay(productId = "")!!
        waitFor { ggame.findViewById<RecyclerView>(R.id.fragment_payment_rc_packages)?.adapter?.itemCount == 1 }
        val list = ggame.findViewById<RecyclerView>(R.id.fragment_payment_rc_packages)
        // The list gets no layout pass of its own here, so it is measured and laid out at
        // 1080×1920 to create the first item's view holder.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.item_package_tv_buy).performClick()
        waitFor { shadowOf(ggame).peekNextStartedActivity() != null }
        // Tapping buy creates the transaction for pack1 and launches the billing library's
        // ProxyBillingActivity.
        assertEquals(ProxyBillingActivity::class.java.name, shadowOf(ggame).nextStartedActivity.component!!.className)
        assertEquals("pack1", server.calls(AccountServer.CREATE_TRANS_STORE).single()["PackageID"])
    }

    /** Pays for pack1 up to the store's purchase screen, then the store reports the purchase. */
    private fun buy(store: PlayStore, signature: String) {
        val ggame = pay()!!
        // Waiting for ProxyBillingActivity makes sure the purchase screen was requested before the
        // broadcast reports the purchase.
        waitFor { shadowOf(ggame).peekNextStartedActivity()?.component?.className == ProxyBillingActivity::class.java.name }
        store.purchased(PURCHASE, signature)
    }

    /**
     * The defaults make a valid pack1 order; r1, Role and other are passed through unchanged.
     */
    private fun pay(productId: String = "pack1", orderId: String = "order1", serverId: String = "s1"): GGameActivity? {
        accounts.paymentIAP(activity, productId, orderId, serverId, "r1", "Role", "other", true)
        // Null when paymentIAP started no activity.
        val intent = shadowOf(activity).nextStartedActivity ?: return null
        return Robolectric.buildActivity(GGameActivity::class.java, intent).setup().get()
    }

    /** Runs the main looper (its clock too, for the SDK's auto-closing dialogs) until done. */
    private fun waitFor(done: () -> Boolean) {
        // Polls every 10 ms for up to 20 seconds and advances the looper clock by 100 ms each
        // round so that delayed tasks run too; a dialog that closes after 2 seconds closes within
        // about 20 rounds.
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out: $results" }
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    /**
     * The Play Store's billing service as billing 4.0.0 binds to it (its AIDL interface is zzd
     * there): it sells the package's product and consumes what it is asked to. It sells nothing by
     * itself; a purchase comes only from purchased(), the test's own call.
     */
    private class PlayStore : Binder(), zzd {
        /**
         * Consumed purchase tokens, in call order, from zza or zze.
         */
        val consumed = mutableListOf<String>()
        private val app = RuntimeEnvironment.getApplication()

        init {
            // Registered under the billing service's descriptor, so queryLocalInterface returns
            // this object itself rather than a proxy.
            attachInterface(this, "com.android.vending.billing.IInAppBillingService")
            val bind = Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending")
            val service = ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService")
            // Adds a service match on the Play Store package for the bind intent.
            shadowOf(app.packageManager).addResolveInfoForIntent(bind, ResolveInfo().apply {
                serviceInfo = ServiceInfo().apply { packageName = service.packageName; name = service.className }
            })
            // Robolectric hands this binder to a bindService call that uses the bind intent with
            // this component.
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(Intent(bind).setComponent(service), service, this)
        }

        /**
         * Broadcasts response code 0 with one purchase JSON and its signature, in the lists that
         * the purchases-updated broadcast carries.
         */
        fun purchased(json: String, signature: String) = app.sendBroadcast(
            Intent("com.android.vending.billing.PURCHASES_UPDATED").putExtra("RESPONSE_CODE", 0)
                .putStringArrayListExtra("INAPP_PURCHASE_DATA_LIST", arrayListOf(json))
                .putStringArrayListExtra("INAPP_DATA_SIGNATURE_LIST", arrayListOf(signature)))

        /** Every answer: OK, nothing owned, the product on sale, the purchase screen. */
        private fun ok(consumedToken: String? = null) = Bundle().apply {
            // A token passed here is recorded as consumed before the bundle is filled.
            consumedToken?.let { consumed += it }
            putInt("RESPONSE_CODE", 0)
            for (key in listOf("INAPP_PURCHASE_ITEM_LIST", "INAPP_PURCHASE_DATA_LIST", "INAPP_DATA_SIGNATURE_LIST")) {
                putStringArrayList(key, arrayListOf())
            }
            putStringArrayList("DETAILS_LIST", arrayListOf(
                """{"productId":"com.gg016.thuongco.pack1","type":"inapp","price":"20.000 ₫","title":"pack1"}"""))
            // An immutable PendingIntent to an empty intent fills BUY_INTENT.
            putParcelable("BUY_INTENT", PendingIntent.getActivity(app, 0, Intent(), PendingIntent.FLAG_IMMUTABLE))
        }

        override fun asBinder() = this
        /**
         * Returns 0 and records the token, which must not be null here.
         */
        override fun zza(v: Int, p: String?, token: String?): Int = 0.also { consumed += token!! }
        override fun zzb(v: Int, p: String?, type: String?) = 0
        override fun zzc(v: Int, p: String?, type: String?, b: Bundle?) = 0
        override fun zzd(v: Int, p: String?, token: String?, b: Bundle?) = ok()
        override fun zze(v: Int, p: String?, token: String?, b: Bundle?) = ok(token)
        override fun zzf(v: Int, p: String?, sku: String?, type: String?, payload: String?) = ok()
        override fun zzg(v: Int, p: String?, sku: String?, type: String?, payload: String?, b: Bundle?) = ok()
        override fun zzh(v: Int, p: String?, type: String?, token: String?, b: Bundle?) = ok()
        override fun zzi(v: Int, p: String?, type: String?, token: String?) = ok()
        override fun zzj(v: Int, p: String?, type: String?, token: String?, b: Bundle?) = ok()
        override fun zzk(v: Int, p: String?, type: String?, b: Bundle?) = ok()
        override fun zzl(v: Int, p: String?, type: String?, b: Bundle?, extra: Bundle?) = ok()
        override fun zzm(v: Int, p: String?, sku: String?, type: String?, b: Bundle?) = ok()
    }

    companion object {
        /**
         * One key pair, generated when the class loads, is shared by every test; setUp puts its
         * public half into the config.
         */
        val GAME_KEY: KeyPair = KeyPairGenerator.getInstance("RSA").genKeyPair()
        /**
         * Store order GPA.1 for the product mapped to pack1, with purchase token token1.
         */
        const val PURCHASE = """{"orderId":"GPA.1","packageName":"com.gg016.thuongco","productId":"com.gg016.thuongco.pack1","purchaseTime":1,"purchaseState":0,"purchaseToken":"token1"}"""

        /**
         * Signs the UTF-8 bytes with SHA1withRSA and Base64-encodes the result, the form sent in
         * INAPP_DATA_SIGNATURE_LIST.
         */
        fun sign(data: String, key: PrivateKey): String = Base64.getEncoder().encodeToString(
            Signature.getInstance("SHA1withRSA").run { initSign(key); update(data.toByteArray()); sign() })
    }
}
