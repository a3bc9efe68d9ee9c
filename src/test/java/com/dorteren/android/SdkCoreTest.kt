/*
 * Starts the SDK against a local AccountServer on a free port and waits until it has stored the
 * fetched configs. One test checks the keys read at start and the stored configs. The other points
 * every API at a bare HTTP server that answers each path with an empty JSON object. It then calls
 * seven API methods with one listener, expecting each call to report a null result with an
 * exception.
 */
package com.dorteren.android

import android.app.Activity
import android.os.Looper
import com.dorteren.android.api.AuthenApi
import com.dorteren.android.api.BaseInteractor
import com.dorteren.android.api.ConfigApi
import com.dorteren.android.api.ForgotPasswordApi
import com.dorteren.android.api.PaymentApi
import com.dorteren.android.api.UserApi
import com.dorteren.android.server.AccountServer
import com.facebook.internal.FacebookInitProvider
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress

/** The SDK's start against the account server stand-in, started on a free port: the manifest keys it reads. */
@RunWith(RobolectricTestRunner::class)
class SdkCoreTest {
    private lateinit var server: AccountServer
    private lateinit var activity: Activity
    private val accounts = AccountManager.getInstance()

    @Before
    fun setUp() {
        server = AccountServer().start(0)
        BaseInteractor.domainAPI = server.url()
        // The manager is a shared singleton, so clearing configs makes the wait below track this
        // start's fetch.
        accounts.configs = null
        // Android creates the Facebook SDK's provider at start; Robolectric only when asked
        Robolectric.setupContentProvider(FacebookInitProvider::class.java)
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        DorteRen.sdkInitialize(activity, "", "", "", "", null)
        // Blocks until the config reply is stored.
        waitFor { accounts.configs != null }
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun sdkInitializeReadsManifestKeysAndKeepsConfigs() {
        assertEquals("thuongco", DorteRen.getAppKey())
        assertEquals("thuongco-secret", DorteRen.getAppSecretKey())
        assertEquals("thuongco-google-client", DorteRen.appGoogleKey)
        // The stored configs hold the login address the server advertised.
        assertEquals(AccountServer.LOGIN, accounts.configs!!.user_Login)
        // The same start also fills previousConfigs, checked through its IAP tracking address.
        assertEquals(AccountServer.IAP_TRACK, accounts.previousConfigs!!.URL_IAP_Track)
        // the client's addresses are stored before the first request goes out
        assertTrue(server.calls(AccountServer.CONFIG)[0]["MacAddress"]!!.isNotEmpty())
    }

    @Test
    fun aReplyWithoutItsPayloadReachesEachListenerAsAnError() {
        // a server that takes every call but answers without "r"
        val bare = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Every path gets status 200 and the two-byte body "{}", whose declared length matches the
        // body.
        bare.createContext("/") { exchange ->
            exchange.sendResponseHeaders(200, 2)
            exchange.responseBody.use { it.write("{}".toByteArray()) }
        }
        bare.start()
        // Every later request goes to the bare server.
        BaseInteractor.domainAPI = "http://127.0.0.1:${bare.address.port}"
        val failed = mutableListOf<Boolean>()
        // Records true for a callback with a null result and an exception, and false otherwise.
        val listener = { result: Any?, e: Exception? -> failed += result == null && e != null }
        ConfigApi.getConfig("1", "sign", listener)
        ConfigApi.getAds(1, "zone", "[]", "", "device", AccountServer.ADS, "1", "sign", listener)
        ConfigApi.trackerIAP("[]", "device", "android", "", AccountServer.IAP_TRACK, "1", "sign", listener)
        UserApi.getUserByAccessToken("token", "device", AccountServer.USER_INFO, "1", "sign", listener)
        ForgotPasswordApi.getForgotPassword("player01", "device", AccountServer.LOST_PASSWORD, "1", "sign", listener)
        AuthenApi.getLoginUser("player01", "secret1", AccountServer.LOGIN, "1", "sign", listener)
        PaymentApi.getListDefinePackage("token", "device", AccountServer.PACKAGES, "1", "sign", listener)
        // Waits for all seven callbacks; their order is not checked.
        waitFor { failed.size == 7 }
        bare.stop(0)
        // All seven endpoints reported a missing payload as an error.
        assertEquals(List(7) { true }, failed)
    }

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
