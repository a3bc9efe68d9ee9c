package com.dorteren.android

import android.app.Activity
import android.os.Looper
import com.dorteren.android.api.BaseInteractor
import com.dorteren.android.function.authen.login.LoginPresenter
import com.dorteren.android.models.User
import com.dorteren.android.server.AccountServer
import com.dorteren.android.utilities.DateTimeUtils
import com.dorteren.android.utilities.HashUtils
import com.facebook.internal.FacebookInitProvider
import com.google.gson.Gson
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The SDK's core against the account server stand-in, started on a free port. */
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

    @Test
    fun loginReturnsTheUser() {
        server.addAccount("player01", "secret1")
        val (user, error) = login("player01", "secret1")
        assertNull(error)
        assertEquals("player01", user!!.userName)
        assertTrue(user.accessToken.isNotEmpty())
    }

    @Test
    fun wrongPasswordComesBackWithTheServersMessage() {
        server.addAccount("player01", "secret1")
        val (user, error) = login("player01", "wrong")
        assertNull(user)
        assertEquals("Tài khoản hoặc mật khẩu không đúng", error!!.message)
    }

    @Test
    fun storedPurchaseIsSentOnceAndClearedWhenAccepted() {
        val record = JSONObject().put("TransactionID", "T9").put("OrderIDIAP", "GPA.1").put("ProductID", "p1")
        accounts.saveInfoIAP(JSONArray().put(record))
        DorteRen.isTracking = false
        DorteRen.trackerIAP(activity)
        waitFor { accounts.infoIAP.length() == 0 }
        DorteRen.trackerIAP(activity)
        val calls = server.calls(AccountServer.IAP_TRACK)
        assertEquals(1, calls.size)
        assertEquals("T9", JSONArray(calls[0]["Data"]).getJSONObject(0).getString("TransactionID"))
    }

    @Test
    fun stateSurvivesAnAccountManagerReload() {
        accounts.saveUser(Gson().fromJson("""{"accessToken":"tk1","userName":"player01","isSyn":1}""", User::class.java))
        accounts.savePassword("player01", "secret1")
        accounts.saveStatusQuickPlay(true)
        accounts.saveAdsSkip("7", true)

        val reloaded = AccountManager()
        assertEquals("tk1", reloaded.user!!.accessToken)
        assertTrue(reloaded.isLogged())
        assertEquals("player01", reloaded.lastUserName)
        assertEquals("secret1", reloaded.getPassword("player01"))
        assertTrue(reloaded.statusQuickPlay)
        assertEquals("[\"7\"]", reloaded.getAdsSkip().toString())

        reloaded.clearUser()
        reloaded.savePassword("player01", null)
        assertFalse(AccountManager().isLogged())
        assertNull(AccountManager().getPassword("player01"))
    }

    private fun login(userName: String, password: String): Pair<User?, Exception?> {
        val time = DateTimeUtils.getCurrentTimeString()
        val md5 = HashUtils.md5(password)
        var result: Pair<User?, Exception?>? = null
        LoginPresenter().getLogin(userName, md5, accounts.configs!!.user_Login, time,
            HashUtils.getHashCodeLogin(userName, md5, time, DorteRen.appSecretKey)) { user, e -> result = user to e }
        waitFor { result != null }
        return result!!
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
