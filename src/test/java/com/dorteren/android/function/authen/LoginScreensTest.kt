/*
 * Drives the login, register, quick-play and social sign-in screens under Robolectric against a
 * local AccountServer. setUp points the SDK at the server, turns debug off, waits for configs and
 * records each auth callback as a tag in events. openScreen calls logIn and builds the
 * GGameActivity it starts, and loginPage finds the LoginFragment among the AuthFragment's child
 * fragments. Tests fill fields through LoginFragment extension helpers, then check field errors,
 * dialogs, the events list and the server's recorded calls. waitUntil idles the main looper so
 * that answers to requests reach the screens.
 */
package com.dorteren.android.function.authen

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.Signature
import android.os.Looper
import android.os.Parcelable
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.dorteren.android.AccountManager
import com.dorteren.android.DorteRen
import com.dorteren.android.GGameActivity
import com.dorteren.android.R
import com.dorteren.android.Request
import com.dorteren.android.api.BaseInteractor
import com.dorteren.android.function.authen.login.LoginFragment
import com.dorteren.android.function.authen.register.RegisterFragment
import com.dorteren.android.function.authen.syncaccount.SyncAccountFragment
import com.dorteren.android.models.LoginResult
import com.dorteren.android.models.User
import com.dorteren.android.server.AccountServer
import com.facebook.AccessToken
import com.facebook.AccessTokenSource
import com.facebook.internal.FacebookInitProvider
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The login and register screens, opened through the entry the Unity bridge uses. */
@RunWith(RobolectricTestRunner::class)
class LoginScreensTest {
    private lateinit var server: AccountServer
    private val events = mutableListOf<String>()
    private lateinit var host: Activity

    @Before
    fun setUp() {
        server = AccountServer().start(0)
        BaseInteractor.domainAPI = server.url()
        // Debug starts off so the version-tap test has a known state: it expects off after six
        // taps and on after the seventh.
        DorteRen.setIsDebugEnabled(false)
        // Cleared so that the wait below ends only on configs freshly loaded from this server.
        AccountManager.getInstance().configs = null
        Robolectric.setupContentProvider(FacebookInitProvider::class.java) // Android creates it at start
        host = Robolectric.buildActivity(Activity::class.java).setup().get()
        DorteRen.sdkInitialize(host)
        waitUntil("the configs") { AccountManager.getInstance().configs != null }
        // Login and sync tags carry the user name, so a test can see which account the SDK
        // reported.
        AccountManager.getInstance().authenListener = object : AccountManager.AuthCallback {
            override fun onLoginSuccess(r: LoginResult) { events += "login:" + r.user?.userName }
            override fun onLoginFail(m: String?) { events += "fail:$m" }
            override fun onLogoutSuccess() { events += "logout" }
            override fun onLogoutFail(m: String?) { events += "logoutFail:$m" }
            override fun onCancel() { events += "cancel" }
            override fun onSyncSuccess(r: LoginResult) { events += "sync:" + r.user?.userName }
            override fun onSyncCancel(r: LoginResult?) { events += "syncCancel" }
        }
    }

    /**
     * Idles before each check and, on timeout, fails with the label and the events seen so far,
     * showing what the SDK did report.
     */
    private fun waitUntil(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return
            Thread.sleep(20)
        }
        fail("timed out waiting for $what; events=$events")
    }

    @After
    fun tearDown() = server.stop()

    /** AccountManager.logIn(host, "sdk-login", false), then the screen it starts. */
    private fun openScreen(): GGameActivity {
        // Robolectric records the started activity but does not launch it, so the intent is taken
        // from the host and built by hand.
        AccountManager.getInstance().logIn(host, "sdk-login", false)
        val intent = shadowOf(host).nextStartedActivity
        return Robolectric.buildActivity(GGameActivity::class.java, intent).setup().get()
    }

    private fun openLogin(): GGameActivity {
        val screen = openScreen()
        // The login page is a child fragment whose view may arrive after setup, so typing waits
        // until that view exists.
        waitUntil("the login page") { loginPage(screen)?.view != null }
        return screen
    }

    /**
     * Searches the activity's fragments for the AuthFragment, then its child fragments for the
     * LoginFragment; any missing step gives null, so the result also serves as a readiness check.
     */
    private fun loginPage(screen: GGameActivity): LoginFragment? =
        screen.supportFragmentManager.fragments.filterIsInstance<AuthFragment>().firstOrNull()
            ?.childFragmentManager?.fragments?.filterIsInstance<LoginFragment>()?.firstOrNull()

    private fun LoginFragment.type(id: Int, text: String) = requireView().findViewById<EditText>(id).setText(text)
    private fun LoginFragment.click(id: Int) = requireView().findViewById<View>(id).performClick()

    /**
     * The view type is chosen at the call site, as in view<EditText>(id).
     */
    private fun <T : View> LoginFragment.view(id: Int): T = requireView().findViewById(id)
    /**
     * Null when the field shows no error.
     */
    private fun LoginFragment.error(id: Int) = view<EditText>(id).error?.toString()
    /**
     * Fills both fields and presses login; validation runs inside the click, so errors can be read
     * right after it.
     */
    private fun LoginFragment.login(account: String, pass: String) {
        type(R.id.fragment_login_ed_account, account)
        type(R.id.fragment_login_ed_pass, pass)
        click(R.id.fragment_login_tv_login)
    }

    @Test
    fun rightAccountLogsInAndItsPasswordFillsInNextTime() {
        server.addAccount("player01", "secret1")
        val screen = openLogin()
        loginPage(screen)!!.login("player01", "secret1")
        waitUntil("login") { events.isNotEmpty() }
        assertEquals(listOf("login:player01"), events)
        // A successful login finishes the SDK screen and leaves the user on AccountManager.
        assertTrue(screen.isFinishing)
        assertEquals("player01", AccountManager.getInstance().user.userName)

        // clearUser forgets the logged-in user, yet the next login page must still be prefilled
        // with the saved account and password.
        AccountManager.getInstance().clearUser()
        val page = loginPage(openLogin())!!
        assertEquals("player01", page.view<EditText>(R.id.fragment_login_ed_account).text.toString())
        assertEquals("secret1", page.view<EditText>(R.id.fragment_login_ed_pass).text.toString())
    }

    @Test
    fun wrongPasswordFailsAndAfterThreeFailuresTheCaptchaGuardsTheLogin() {
        server.addAccount("player02", "secret2")
        val screen = openLogin()
        val page = loginPage(screen)!!
        // Each attempt waits for its own failure event, so after round i there are exactly i
        // events and the rounds stay in order.
        for (i in 1..3) {
            page.login("player02", "wrong$i")
            waitUntil("failure $i") { events.size == i }
        }
        assertEquals("fail:Tài khoản hoặc mật khẩu không đúng", events[0])
        // The latest dialog shows the server's message and the screen stays open.
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals("Tài khoản hoặc mật khẩu không đúng",
            dialog.findViewById<TextView>(android.R.id.message).text.toString())
        assertFalse(screen.isFinishing)
        // After the third failure the captcha row is visible on the login page.
        assertEquals(View.VISIBLE, page.view<View>(R.id.fragment_auth_llCaptchar).visibility)

        // A wrong captcha stops the fourth attempt on the device: the server keeps three LOGIN
        // calls and the captcha field shows the invalid-captcha error.
        page.type(R.id.fragment_login_ed_capt, "x")
        page.login("player02", "secret2")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(3, server.calls(AccountServer.LOGIN).size)
        assertEquals(screenString(R.string.dorteren_text_invalidate_captcha), page.error(R.id.fragment_login_ed_capt))
    }

    @Test
    fun emptyOrInvalidFieldsAreMarkedAndNothingIsSent() {
        val page = loginPage(openLogin())!!
        // Two empty fields get both empty-field warnings.
        page.login("", "")
        assertEquals(screenString(R.string.dorteren_text_warning_empty_account), page.error(R.id.fragment_login_ed_account))
        assertEquals(screenString(R.string.dorteren_text_warning_empty_pass), page.error(R.id.fragment_login_ed_pass))
        // An account with a space and a 5-character password get the invalid-format warnings
        // instead; neither round sends a request or reports an event.
        page.login("Player 3", "12345")
        assertEquals(screenString(R.string.dorteren_text_warning_invalid_account2), page.error(R.id.fragment_login_ed_account))
        assertEquals(screenString(R.string.dorteren_text_warning_invalid_pass), page.error(R.id.fragment_login_ed_pass))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(server.calls(AccountServer.LOGIN).isEmpty())
        assertTrue(events.isEmpty())
    }

    @Test
    fun quickPlayGivesANewDeviceAUserThenSendsTheUnsyncedUserToSync() {
        val screen = openLogin()
        // On a device with no quick-play history the tap logs in a new user whose name begins with
        // dv. and sets statusQuickPlay.
        loginPage(screen)!!.click(R.id.fragment_main_ll_qp)
        waitUntil("quick play") { events.isNotEmpty() }
        val name = AccountManager.getInstance().user.userName
        assertTrue(name.startsWith("dv."))
        assertEquals(listOf("login:$name"), events)
        assertTrue(AccountManager.getInstance().statusQuickPlay)

        // With the user cleared, the same tap now routes to SyncAccountFragment, and the screen
        // stays open.
        AccountManager.getInstance().clearUser()
        val again = openLogin()
        loginPage(again)!!.click(R.id.fragment_main_ll_qp)
        waitUntil("the sync screen") { again.supportFragmentManager.fragments.any { it is SyncAccountFragment } }
        assertFalse(again.isFinishing)
    }

    @Test
    fun facebookSignInResultLogsIn() {
        val screen = openLogin()
        loginPage(screen)!!.click(R.id.fragment_main_ll_fb)
        shadowOf(Looper.getMainLooper()).idle()
        // Facebook's login screen was asked for; its result comes back as Facebook hands it over
        val started = shadowOf(screen).nextStartedActivityForResult
        assertEquals("com.facebook.FacebookActivity", started.intent.component!!.className)
        // The request the Facebook login screen was given is read back from the started intent so
        // the result can be built for that same request.
        val request = started.intent.getBundleExtra("com.facebook.LoginFragment:Request")!!.getParcelable<Parcelable>("request")!!
        // A token for user id 1001 and token fb-token; the server must receive the token as
        // FBAccessToken and log the user in as fb.1001.
        val token = AccessToken("fb-token", "1234567890123456", "1001", listOf("public_profile"), null, null,
            AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null)
        // createTokenResult is reached through reflection with access forced on, and it is invoked
        // with a null receiver, as a static method.
        val result = Class.forName("com.facebook.login.LoginClient\$Result")
            .getDeclaredMethod("createTokenResult", request.javaClass, AccessToken::class.java)
            .apply { isAccessible = true }.invoke(null, request, token) as Parcelable
        // The result goes back under the extra key that the Facebook login screen's result uses.
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK,
            Intent().putExtra("com.facebook.LoginFragment:Result", result))
        waitUntil("facebook login") { events.isNotEmpty() }
        assertEquals(listOf("login:fb.1001"), events)
        assertEquals("fb-token", server.calls(AccountServer.LOGIN_FACEBOOK)[0]["FBAccessToken"])
    }

    @Test
    fun googleSignInResultLogsIn() {
        val screen = openLogin()
        loginPage(screen)!!.click(R.id.fragment_main_ll_gg)
        shadowOf(Looper.getMainLooper()).idle()
        // The intent the sign-in tap started for result is answered with an account for id 2002;
        // the server must receive its id token as GoogleTokenID and log in gg.2002.
        val started = shadowOf(screen).nextStartedActivityForResult
        // the account as Google Sign-In puts it in its result intent
        val account = GoogleSignInAccount.zaa("2002", "gg-id-token", "p@example.vn", "Player", null, null, null,
            Long.MAX_VALUE / 1000, "2002", HashSet())
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK,
            Intent().putExtra("googleSignInAccount", account))
        waitUntil("google login") { events.isNotEmpty() }
        assertEquals(listOf("login:gg.2002"), events)
        assertEquals("gg-id-token", server.calls(AccountServer.LOGIN_GOOGLE)[0]["GoogleTokenID"])
    }

    @Test
    fun registerTabCreatesTheAccountAndReportsALogin() {
        val screen = openLogin()
        // The register link brings up the RegisterFragment child of AuthFragment, whose view may
        // come later, hence the wait below.
        loginPage(screen)!!.click(R.id.fragment_login_tv_register)
        val auth = screen.supportFragmentManager.fragments.filterIsInstance<AuthFragment>().first()
        waitUntil("the register page") { auth.childFragmentManager.fragments.any { it is RegisterFragment && it.view != null } }
        val page = auth.childFragmentManager.fragments.filterIsInstance<RegisterFragment>().first().requireView()
        page.findViewById<EditText>(R.id.fragment_register_ed_account).setText("newplayer9")
        page.findViewById<EditText>(R.id.fragment_register_ed_pass).setText("abc123")
        page.findViewById<EditText>(R.id.fragment_register_ed_Confirmpass).setText("abc124")
        page.findViewById<View>(R.id.fragment_register_tv_register).performClick()
        // A mismatched confirmation is flagged on the confirm field before any request is sent.
        assertEquals(host.getString(R.string.dorteren_text_warning_confirm_pass),
            page.findViewById<EditText>(R.id.fragment_register_ed_Confirmpass).error?.toString())
        // the birthday comes from the date picker behind the field's calendar icon
        val dob = page.findViewById<EditText>(R.id.fragment_register_ed_dob)
        // An ACTION_UP with x equal to the field's width and y of 1 lands at the field's right
        // end, where the calendar icon opens the date picker.
        dob.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, dob.width.toFloat(), 1f, 0))
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePicker months count from 0, so (2000, 1, 3) is 3 February 2000, which the field
        // shows day first as 03/02/2000.
        picker.updateDate(2000, 1, 3)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("03/02/2000", dob.text.toString())

        // With matching passwords and an email, the second submit reaches the server, which must
        // receive the DOB in the same text the field shows.
        page.findViewById<EditText>(R.id.fragment_register_ed_Confirmpass).setText("abc123")
        page.findViewById<EditText>(R.id.fragment_register_ed_email).setText("new@player.vn")
        page.findViewById<View>(R.id.fragment_register_tv_register).performClick()
        waitUntil("register") { events.isNotEmpty() }
        assertEquals(listOf("login:newplayer9"), events)
        val sent = server.calls(AccountServer.REGISTER).single()
        assertEquals("new@player.vn", sent["Email"])
        assertEquals("03/02/2000", sent["DOB"])
        // The server now holds the new account; the success is reported as a login and the screen
        // finishes.
        assertNotNull(server.user("newplayer9"))
        assertTrue(screen.isFinishing)
    }

    /**
     * Saves the server's JSON for the user with the given token, which need not be one the server
     * issued, as the expired case below shows.
     */
    private fun storeUser(name: String, token: String) {
        val user = Gson().fromJson(server.user(name), User::class.java)
        user.accessToken = token
        AccountManager.getInstance().saveUser(user)
    }

    @Test
    fun theAuthScreenLoadsItsConfigsInAnotherHost() {
        // AuthFragment is hosted by a plain AppCompatActivity rather than GGameActivity, so the
        // fragment itself must load the cleared configs before it shows its auth view.
        AccountManager.getInstance().configs = null
        val other = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val auth = AuthFragment.newInstance(Request("sdk-login", true, null))
        other.supportFragmentManager.beginTransaction().add(android.R.id.content, auth).commitNow()
        waitUntil("the configs") { AccountManager.getInstance().configs != null }
        assertEquals(View.VISIBLE, auth.requireView().findViewById<View>(R.id.aurora_fragment_auth).visibility)
    }

    @Test
    fun storedTokenAsksToChangeAccount() {
        server.addAccount("player05", "secret5")
        // Yes: the user is forgotten and the form shows
        storeUser("player05", server.issueToken("player05"))
        val yes = openScreen()
        shadowOf(Looper.getMainLooper()).idle()
        // A stored user makes the screen open the change-account popup, which names that user.
        var popup = ShadowDialog.getLatestDialog()
        assertTrue(popup.findViewById<TextView>(R.id.layout_popup_change_account_tv_desc).text.contains("player05"))
        // Yes clears the user and shows the form without reporting any event.
        popup.findViewById<View>(R.id.layout_popup_change_account_tv_yes).performClick()
        waitUntil("the login form") { loginPage(yes)?.view != null }
        assertNull(AccountManager.getInstance().user)
        assertTrue(events.isEmpty())

        // otherwise the token is checked with the server and the login completes
        storeUser("player05", server.issueToken("player05"))
        val keep = openScreen()
        shadowOf(Looper.getMainLooper()).idle()
        // Dismissing the popup without an answer keeps the user; the token check passes, one login
        // is reported and the screen finishes.
        ShadowDialog.getLatestDialog().dismiss()
        waitUntil("the token check") { events.isNotEmpty() }
        assertEquals(listOf("login:player05"), events)
        assertTrue(keep.isFinishing)

        // a token the server refuses: the user is forgotten and the form shows
        storeUser("player05", "expired")
        val refused = openScreen()
        shadowOf(Looper.getMainLooper()).idle()
        popup = ShadowDialog.getLatestDialog()
        popup.dismiss()
        waitUntil("the login form") { loginPage(refused)?.view != null }
        assertNull(AccountManager.getInstance().user)
        assertEquals(1, events.size)
    }

    @Test
    fun newsLabelVersionTapsAndCloseButton() {
        // A link and a name are added to flagNews in the server's config, and the configs are
        // reloaded so the screen reads them.
        val news = server.config().getAsJsonObject("extraValue").getAsJsonObject("flagNews")
        news.addProperty("link", "https://news.example/")
        news.addProperty("name", "Tin mới")
        AccountManager.getInstance().configs = null
        AccountManager.getInstance().getConfig()
        waitUntil("the configs") { AccountManager.getInstance().configs != null }
        val screen = openLogin()
        // The news label shows the name, and tapping it opens a web dialog that loads the link.
        val label = screen.findViewById<TextView>(R.id.activity_ggame_tv_news)
        assertEquals(View.VISIBLE, label.visibility)
        assertEquals("Tin mới", label.text.toString())
        label.performClick()
        val web = ShadowDialog.getLatestDialog().findViewById<WebView>(R.id.dialog_webview)
        assertEquals("https://news.example/", shadowOf(web).lastLoadedUrl)

        // the debug log also prints the app's signing hash, which a device always has
        shadowOf(host.packageManager).getInternalMutablePackageInfo(host.packageName).signatures = arrayOf(Signature("01"))
        val version = screen.findViewById<TextView>(R.id.activity_ggame_tv_version)
        // Six taps leave debug off and the seventh turns it on, so seven taps are needed.
        repeat(6) { version.performClick() }
        assertFalse(DorteRen.isDebugEnabled())
        version.performClick()
        assertTrue(DorteRen.isDebugEnabled())

        // Close reports cancel and finishes the screen.
        screen.findViewById<View>(R.id.activity_ggame_ivClose).performClick()
        assertEquals(listOf("cancel"), events)
        assertTrue(screen.isFinishing)
    }

    private fun screenString(id: Int) = host.getString(id)
}
