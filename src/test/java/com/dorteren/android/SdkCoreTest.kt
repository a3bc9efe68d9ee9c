package com.dorteren.android

import android.app.Activity
import android.os.Looper
import com.dorteren.android.api.BaseInteractor
import com.dorteren.android.server.AccountServer
import com.facebook.internal.FacebookInitProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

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
        accounts.configs = null
        // Android creates the Facebook SDK's provider at start; Robolectric only when asked
        Robolectric.setupContentProvider(FacebookInitProvider::class.java)
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        DorteRen.sdkInitialize(activity, "", "", "", "", null)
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
        assertEquals(AccountServer.LOGIN, accounts.configs!!.user_Login)
        assertEquals(AccountServer.IAP_TRACK, accounts.previousConfigs!!.URL_IAP_Track)
        // the client's addresses are stored before the first request goes out
        assertTrue(server.calls(AccountServer.CONFIG)[0]["MacAddress"]!!.isNotEmpty())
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
