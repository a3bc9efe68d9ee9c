/*
 * Runs the account screens end to end under Robolectric against a local AccountServer whose
 * recorded calls show what the screens sent. setUp points BaseInteractor.domainAPI at the server,
 * initialises the SDK on a plain host activity and waits for the configs. AccountManager calls
 * make the host start GGameActivity, and open() builds that intent into a real activity. The auth
 * callback appends a short tag per event to events, which the tests read afterwards. The SDK
 * answers through the main looper after network work, so waitFor polls while idling that looper.
 */
package com.dorteren.android.function.authen

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.viewpager.widget.ViewPager
import com.dorteren.android.AccountManager
import com.dorteren.android.DeleteAccountRequestActivity
import com.dorteren.android.DorteRen
import com.dorteren.android.GGameActivity
import com.dorteren.android.R
import com.dorteren.android.api.BaseInteractor
import com.dorteren.android.api.ConfigApi
import com.dorteren.android.function.authen.syncaccount.SyncAccountFragment
import com.dorteren.android.models.LoginResult
import com.dorteren.android.models.User
import com.dorteren.android.server.AccountServer
import com.facebook.internal.FacebookInitProvider
import com.facebook.login.FacebookLoginResult
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.gson.Gson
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Forgot password, account sync, logout and the delete-account request, each from its start, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccountScreensTest {
    private lateinit var server: AccountServer
    private lateinit var host: Activity
    /**
     * Fields set on this instance, such as configs and authenListener, are how the tests steer the
     * SDK and observe it.
     */
    private val accounts = AccountManager.getInstance()
    /**
     * Each callback appends one tag, such as "login" or "sync:player02", in the order the SDK
     * reports; tests assert the whole list or its last entry.
     */
    private val events = mutableListOf<String>()
    /**
     * Kept from the latest open() so a test can recreate the activity it started.
     */
    private lateinit var sdkController: ActivityController<GGameActivity>

    @Before
    fun setUp() {
        server = AccountServer().start(0)
        // SDK requests go to this server from here on, so its recorded calls are the ones the
        // tests inspect.
        BaseInteractor.domainAPI = server.url()
        // Cleared so that the wait below finishes only once sdkInitialize has loaded configs from
        // this test's server.
        accounts.configs = null
        // Robolectric does not create content providers by itself, so the Facebook SDK's init
        // provider is set up by hand before sdkInitialize.
        Robolectric.setupContentProvider(FacebookInitProvider::class.java)
        host = Robolectric.buildActivity(Activity::class.java).setup().get()
        DorteRen.sdkInitialize(host, "", "", "", "", null)
        // sdkInitialize loads the configs asynchronously; waiting here keeps a test from opening
        // screens before they arrive.
        waitFor { accounts.configs != null }
        accounts.authenListener = object : AccountManager.AuthCallback {
            override fun onLoginSuccess(r: LoginResult?) { events += "login" }
            override fun onLoginFail(m: String?) { events += "loginFail:$m" }
            override fun onLogoutSuccess() { events += "logout" }
            override fun onLogoutFail(m: String?) { events += "logoutFail:$m" }
            override fun onCancel() { events += "cancel" }
            // The synced user's name goes into the tag so that assertSynced can tell which account
            // the sync produced.
            override fun onSyncSuccess(r: LoginResult?) { events += "sync:${r?.user?.userName}" }
            override fun onSyncCancel(r: LoginResult?) { events += "syncCancel" }
        }
    }

    @After
    fun tearDown() {
        // setUp starts a new server for every test, so each one is stopped here.
        server.stop()
    }

    @Test
    fun forgotPasswordFromTheLoginScreen() {
        server.addAccount("player01", "secret1")
        val sdk = open { accounts.logIn(host, "sdk-login", true) }
        click(sdk, R.id.fragment_login_tv_forget_pass)
        // An empty entry and then a malformed one are both rejected on the device with a toast,
        // and the server's call list stays empty, so validation runs before any request.
        submitForgot(sdk, "")
        assertEquals("Vui lòng nhập email hoặc số điện thoại", ShadowToast.getTextOfLatestToast())
        submitForgot(sdk, "ab!")
        assertEquals("Email hoặc số điện thoại không hợp lệ", ShadowToast.getTextOfLatestToast())
        assertTrue(server.calls(AccountServer.LOST_PASSWORD).isEmpty())

        submitForgot(sdk, "player01")
        // The success dialog appears only after the server answers, hence the wait; the server
        // must have received the entry under Account.
        waitFor { dialogText() != null }
        assertEquals(sdk.getString(R.string.dorteren_text_forget_pass_success), dialogText())
        assertEquals("player01", server.calls(AccountServer.LOST_PASSWORD).single()["Account"])
    }

    @Test
    fun syncQuickPlayAccountByAccountAndPassword() {
        val sdk = openSyncScreen()
        // A mismatched confirmation is caught first, then a 3-character password breaks the length
        // range; each error lands on the field at fault and nothing is sent.
        fillSync(sdk, "player02", "secret2", "secret3")
        assertEquals("Mật khẩu nhập lại không khớp", sdk.findViewById<EditText>(R.id.fragment_sync_account_ed_Confirmpass).error)
        fillSync(sdk, "player02", "abc", "abc")
        assertEquals("Mật khẩu phải có từ 6 đến 32 ký tự", sdk.findViewById<EditText>(R.id.fragment_sync_account_ed_pass).error)
        assertTrue(server.calls(AccountServer.SYNC_USER).isEmpty())

        fillSync(sdk, "player02", "secret2", "secret2")
        assertSynced("player02")
    }

    @Test
    fun syncQuickPlayAccountByFacebook() {
        val sdk = openSyncScreen()
        // Read before syncing because the sync keeps the quick-play name, and assertSynced expects
        // that same userName afterwards.
        val quickName = accounts.user!!.userName
        click(sdk, R.id.fragment_sync_account_ll_fb)
        // The Facebook button starts an activity for result, and that intent is answered with a
        // success result for id fb-42.
        val started = shadowOf(sdk).nextStartedActivityForResult.intent
        shadowOf(sdk).receiveResult(started, Activity.RESULT_OK, FacebookLoginResult.success(started, "fb-42", "fb-token"))
        assertSynced(quickName)
        assertEquals("fb-42", server.calls(AccountServer.SYNC_FACEBOOK).single()["FacebookID"])
    }

    @Test
    fun syncQuickPlayAccountByGoogle() {
        val sdk = openSyncScreen()
        val quickName = accounts.user!!.userName
        click(sdk, R.id.fragment_sync_account_ll_gg)
        val started = shadowOf(sdk).nextStartedActivityForResult.intent
        // The server must receive this account's token, g-token, as GoogleTokenID.
        val account = GoogleSignInAccount.zab("""{"id":"g-7","tokenId":"g-token","expirationTime":"9999999999",
            "obfuscatedIdentifier":"g-7","grantedScopes":["openid"]}""")
        shadowOf(sdk).receiveResult(started, Activity.RESULT_OK, Intent().putExtra("googleSignInAccount", account))
        assertSynced(quickName)
        assertEquals("g-token", server.calls(AccountServer.SYNC_GOOGLE).single()["GoogleTokenID"])
    }

    @Test
    fun logoutWithUiShowsTheLoginTab() {
        logInAs("player01")
        // With UI, logout opens GGameActivity, which, once the server accepts, clears the user and
        // shows the auth view on pager page 0 instead of finishing.
        val sdk = open { accounts.logout(host, true) }
        waitFor { "logout" in events }
        assertNull(accounts.user)
        assertEquals(View.VISIBLE, sdk.findViewById<View>(R.id.aurora_fragment_auth).visibility)
        assertEquals(0, sdk.findViewById<ViewPager>(R.id.fragment_auth_vpAuth).currentItem)
        assertFalse(sdk.isFinishing)
    }

    @Test
    fun logoutWithoutUiAndRefusedLogout() {
        val token = logInAs("player01")
        // Without UI nothing is started; the server must receive the token logInAs issued, under
        // AccessToken.
        accounts.logout(host, false)
        waitFor { "logout" in events }
        assertEquals(token, server.calls(AccountServer.LOGOUT).single()["AccessToken"])
        assertNull(accounts.user)

        logInAs("player01")
        // From here on LOGOUT is refused, and this message is what onLogoutFail must report.
        server.refuse(AccountServer.LOGOUT, "Máy chủ bận")
        open { accounts.logout(host, true) }
        waitFor { dialogText() == "Đăng xuất thất bại.Bạn có muốn thử lại không" }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Whatever the positive button on the retry dialog starts, the last reported event must be
        // the failure with the server's message.
        idle()
        assertEquals("logoutFail:Máy chủ bận", events.last())
    }

    @Test
    fun logoutWaitingForRefusedConfigsIsAFailedLogout() {
        logInAs("player01")
        // Configs are cleared and their endpoint refused, so logout must load configs first, and
        // that load fails into the same retry dialog.
        accounts.configs = null
        server.refuse(AccountServer.CONFIG, "Máy chủ bận")
        open { accounts.logout(host, true) }
        waitFor { dialogText() == "Đăng xuất thất bại.Bạn có muốn thử lại không" }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // After declining with the negative button exactly one event exists: a failure carrying
        // the config refusal's message.
        idle()
        assertEquals(listOf("logoutFail:Máy chủ bận"), events)
    }

    @Test
    fun syncRequestWithAStoredTokenOpensTheSyncScreenOnceVerified() {
        // openSyncScreen leaves a stored quick-play user; its events are cleared so that only the
        // next request's events are counted.
        openSyncScreen()
        events.clear()
        // A stored token makes this sync request check the token with the server before anything
        // else.
        open { accounts.logIn(host, "sdk-sync-account", false) }
        // requests are answered in order, so this one's answer comes after the token check's
        var answered = false
        ConfigApi.getConfig("1", "sign") { _, _ -> answered = true }
        waitFor { answered }
        // Exactly one login must be reported once the token check has been answered.
        assertEquals(listOf("login"), events)
    }

    @Test
    fun aRecreatedSyncScreenKeepsItsUser() {
        openSyncScreen()
        // recreate() tears the activity down and rebuilds it, as on a configuration change, and
        // the rebuilt sync screen must still show the same user's id.
        val again = sdkController.recreate().get()
        idle()
        assertEquals(accounts.user!!.userId, again.findViewById<TextView>(R.id.item_textview_user_id).text.toString())
    }

    @Test
    fun deleteAccountRequestForTheLoggedInAccount() {
        val token = logInAs("player01")
        // The host starts DeleteAccountRequestActivity, and that intent is built into the real
        // screen so the form can be driven.
        accounts.requestDeleteAccount(host, true)
        val intent = shadowOf(host).nextStartedActivity
        val screen = Robolectric.buildActivity(DeleteAccountRequestActivity::class.java, intent).setup().get()
        // The form opens prefilled with the logged-in user's name.
        assertEquals("player01", screen.findViewById<EditText>(R.id.txtUsername).text.toString())

        // An emptied name blocks submission with a field error, and no request is sent.
        type(screen, R.id.txtUsername, "")
        click(screen, R.id.btnSubmit)
        assertEquals("Vui lòng nhập tài khoản", screen.findViewById<EditText>(R.id.txtUsername).error)
        assertTrue(server.calls(AccountServer.DELETE_REQUEST).isEmpty())

        type(screen, R.id.txtUsername, "player01")
        type(screen, R.id.txtNote, "Không chơi nữa")
        click(screen, R.id.btnSubmit)
        waitFor { dialogText() != null }
        // The server keeps the stored token, the typed account and the note, compared here in that
        // order.
        val request = server.deleteRequests().single()
        assertEquals(listOf(token, "player01", "Không chơi nữa"), listOf(request["AccessToken"], request["Account"], request["Note"]))
        assertEquals(screen.getString(R.string.dorteren_text_delete_account_success), dialogText())
        // Advancing the main looper clock by 4 seconds runs the delayed work posted after the
        // success dialog, after which the screen must be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertTrue(screen.isFinishing)
    }

    /** Quick play on the login screen, for a device whose quick-play account is not synced yet. */
    private fun openSyncScreen(): GGameActivity {
        // Quick play is marked as already used on this device, so the quick-play tap leads to
        // SyncAccountFragment rather than a finished login.
        accounts.saveStatusQuickPlay(true)
        val sdk = open { accounts.logIn(host, "sdk-login", true) }
        click(sdk, R.id.fragment_login_tv_quick_play)
        // The fragment swap follows the server's answer, so the wait checks which fragment the
        // auth container holds.
        waitFor { sdk.supportFragmentManager.findFragmentById(R.id.fragment_auth_frContainer) is SyncAccountFragment }
        return sdk
    }

    private fun fillSync(sdk: Activity, account: String, pass: String, confirm: String) {
        type(sdk, R.id.fragment_sync_account_ed_account, account)
        type(sdk, R.id.fragment_sync_account_ed_pass, pass)
        type(sdk, R.id.fragment_sync_account_ed_Confirmpass, confirm)
        // Validation runs inside this click, so field errors can be read as soon as it returns.
        click(sdk, R.id.fragment_sync_account_tv_sync)
    }

    private fun assertSynced(userName: String) {
        // Waits for any sync tag, then requires it to be the latest event, isSyn() to be 1 and the
        // user name to match.
        waitFor { events.any { it.startsWith("sync:") } }
        assertEquals("sync:$userName", events.last())
        assertEquals(1, accounts.user!!.isSyn())
        assertEquals(userName, accounts.user!!.userName)
    }

    private fun submitForgot(sdk: Activity, text: String) {
        type(sdk, R.id.fragment_forget_pass_ed_email, text)
        click(sdk, R.id.fragment_foget_pass_submit)
    }

    /** A logged-in user with a token the stand-in knows; returns the token. */
    private fun logInAs(userName: String): String {
        // The account is added only when the server lacks it, so a test can log the same user in
        // twice.
        if (server.user(userName) == null) server.addAccount(userName, "secret1")
        val token = server.issueToken(userName)
        // The issued token is added to the server's JSON for the user before Gson maps it to User,
        // so the saved user holds a token the server knows.
        accounts.saveUser(Gson().fromJson(server.user(userName)!!.apply { addProperty("accessToken", token) }, User::class.java))
        return token
    }

    private fun open(start: () -> Unit): GGameActivity {
        start()
        // start must make the host launch an activity, since the next intent it started is the one
        // built here.
        sdkController = Robolectric.buildActivity(GGameActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        idle()
        return sdkController.get()
    }

    private fun click(a: Activity, id: Int) {
        a.findViewById<View>(id).performClick()
        // Idling after each click runs the work the click posted to the main looper.
        idle()
    }

    private fun type(a: Activity, id: Int, text: String) = a.findViewById<EditText>(id).setText(text)

    /**
     * Null when no dialog has been shown or the latest one has no message view.
     */
    private fun dialogText(): String? =
        ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls every 10 ms for up to 10 seconds, idling the main looper each round so posted
     * callbacks run; check throws IllegalStateException on timeout. An answer posted at 35 ms is
     * seen after the fourth round.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
            idle()
        }
    }
}
