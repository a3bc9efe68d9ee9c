/*
 * Robolectric tests of the ad screen. Each test opens it through AccountManager.showAds against a
 * local AccountServer on a free port, builds AdsAuroraActivity from the intent the host started,
 * and records the callbacks in order. Rotation between ads is driven by moving the main looper
 * clock forward. Config ads come from the "adsMigame" config entry and server ads from setAds for
 * a zone. AccountManager is a singleton, so its configs are cleared before each fetch the tests
 * wait on.
 */
package com.dorteren.android

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import com.dorteren.android.api.BaseInteractor
import com.dorteren.android.customviews.LollipopFixedWebView
import com.dorteren.android.models.AdsAurora
import com.dorteren.android.server.AccountServer
import com.facebook.internal.FacebookInitProvider
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The ad screen, opened through AccountManager.showAds, against the account server stand-in. */
@RunWith(RobolectricTestRunner::class)
class AdsScreenTest {
    private lateinit var server: AccountServer
    private lateinit var host: Activity
    private val accounts = AccountManager.getInstance()
    /**
     * Callback log: an ad id on show, "close" on close, and "failed:" plus the message on failure.
     */
    private val events = ArrayList<String>()
    private val callback = object : AccountManager.AdsCallback {
        override fun onShow(ads: AdsAurora) { events.add(ads.idAds) }
        override fun onClose() { events.add("close") }
        override fun onFailed(message: String) { events.add("failed:$message") }
    }

    @Before
    fun setUp() {
        // Port 0 picks a free port, and domainAPI sends every SDK request to it.
        server = AccountServer().start(0)
        BaseInteractor.domainAPI = server.url()
        // Two type-1 config ads. Only c1 has forceShow set, and it must be in place before the SDK
        // fetches configs.
        server.config().add("adsMigame", JsonParser.parseString("""[
            {"idAds":"c1","type":1,"linkHtml":"https://ads.example/c1","forceShow":1},
            {"idAds":"c2","type":1,"linkHtml":"https://ads.example/c2"}]"""))
        // Cleared so the wait below sees this test's fetch, not configs left by another test.
        accounts.configs = null
        Robolectric.setupContentProvider(FacebookInitProvider::class.java)
        host = Robolectric.buildActivity(Activity::class.java).setup().get()
        DorteRen.sdkInitialize(host, "", "", "", "", null)
        // Runs until the configs from the server are stored.
        waitFor { accounts.configs != null }
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun configAdsRotateForceShowHidesSkipAndCloseButtonCloses() {
        // isAdsConfig true takes the ads from the config entry instead of a server zone.
        val screen = open("zone", true)
        repeat(2) {
            val shown = events.last()
            assertEquals("https://ads.example/$shown", shadowOf(webView(screen)).lastLoadedUrl)
            // The skip box is hidden while the forced ad c1 shows and visible for c2.
            assertEquals(if (shown == "c1") View.INVISIBLE else View.VISIBLE, skipBox(screen).visibility)
            rotate()
        }
        // Both ads appeared across the two rounds; their order is not fixed.
        assertEquals(setOf("c1", "c2"), events.toSet())
        // The close button fires onClose and finishes the screen.
        screen.findViewById<View>(R.id.activity_ads_aurora_ivClose).performClick()
        assertEquals("close", events.last())
        assertTrue(screen.isFinishing)
    }

    @Test
    fun serverAdsOfEachTypeAreShownAndTheCloseUrlCloses() {
        // One ad of each type. Type 1 loads linkHtml as a URL, type 2 loads the unescaped
        // sourceHtml as data ("&lt;b&gt;" becomes "<b>"), and type 3 shows sourceImage in the
        // ImageView with the WebView gone.
        server.setAds("z1", """[
            {"idAds":"a1","type":1,"linkHtml":"https://ads.example/page"},
            {"idAds":"a2","type":2,"sourceHtml":"&lt;b&gt;Sale&lt;/b&gt;"},
            {"idAds":"a3","type":3,"sourceImage":"${server.url()}/ad.png","linkOpen":"https://ads.example/open"}]""")
        accounts.configs = null // the screen fetches the configs first
        val screen = open("z1", false)
        val web = webView(screen)
        val image = screen.findViewById<ImageView>(R.id.activity_ads_aurora_iv)
        repeat(3) {
            when (events.last()) {
                "a1" -> assertEquals("https://ads.example/page", shadowOf(web).lastLoadedUrl)
                "a2" -> assertEquals("<b>Sale</b>", shadowOf(web).lastLoadData.data)
                "a3" -> assertEquals(View.GONE, web.visibility)
            }
            // The image view is visible only while the type-3 ad shows.
            assertEquals(events.last() == "a3", image.visibility == View.VISIBLE)
            rotate()
        }
        assertEquals(setOf("a1", "a2", "a3"), events.toSet())
        // The first ads request carries the zone id.
        assertEquals("z1", server.calls(AccountServer.ADS)[0]["ZoneID"])
        // Calling the client directly simulates navigation to this address, which makes the screen
        // report close and finish.
        shadowOf(web).webViewClient.onPageStarted(web, "https://portal.example/close", null)
        assertEquals("close", events.last())
        assertTrue(screen.isFinishing)
    }

    @Test
    fun aLinkTappedInTheLoadedAdPageOpensOutsideOnce() {
        server.setAds("z4", """[{"idAds":"l1","type":1,"linkHtml":"https://ads.example/page"}]""")
        val screen = open("z4", false)
        val web = webView(screen)
        val client = shadowOf(web).webViewClient
        // A page start that follows the finished ad page is taken as a tapped link.
        client.onPageFinished(web, "https://ads.example/page")
        client.onPageStarted(web, "https://ads.example/link", null)
        client.onPageFinished(web, "https://ads.example/link")
        assertEquals("https://ads.example/link", shadowOf(screen).nextStartedActivity.dataString)
        // Only one outside activity is started, even though the link page also finishes.
        assertNull(shadowOf(screen).nextStartedActivity)
        // Opening the link also closes the screen.
        assertEquals(listOf("l1", "close"), events)
    }

    @Test
    fun aSkippedAdLeavesTheRotationAndIsSentOnTheNextFetch() {
        server.setAds("z2", """[{"idAds":"s1","type":1,"linkHtml":"https://ads.example/s1"},
            {"idAds":"s2","type":1,"linkHtml":"https://ads.example/s2"}]""")
        val screen = open("z2", false)
        // Which of the two ads shows first is not fixed, so the test reads it.
        val skipped = events.last()
        skipBox(screen).performClick()
        // Checking the box stores the id in AccountManager's skip list, printed as a JSON array.
        assertEquals("[\"$skipped\"]", accounts.getAdsSkip().toString())
        rotate()
        rotate()
        // The expected list holds the skipped id and then the other id only; for example, with
        // skipped "s1", "s1s2" minus "s1" is "s2".
        assertEquals(listOf(skipped, "s1s2".replace(skipped, "")), events)

        events.clear()
        open("z2", false)
        // The second ads request sends the skip list as SkipAds.
        assertEquals("[\"$skipped\"]", server.calls(AccountServer.ADS)[1]["SkipAds"])
        assertNotEquals(skipped, events.last())
    }

    @Test
    fun noAdsAdsOffOrNoNetworkFailThenClose() {
        // Zone "empty" has no ads, so the screen fails with the get-ads message and then closes.
        open("empty", false)
        assertEquals(listOf("failed:" + host.getString(R.string.dorteren_text_error_get_ads), "close"), events)

        events.clear()
        val connectivity = host.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val online = connectivity.activeNetworkInfo
        // A null active network makes the device look offline; the saved info restores it
        // afterwards.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        open("z3", false)
        assertEquals(listOf("failed:" + host.getString(R.string.dorteren_text_no_network), "close"), events)

        events.clear()
        shadowOf(connectivity).setActiveNetworkInfo(online)
        // Turning off isShowAds and clearing configs makes the refetched configs forbid ads,
        // giving an empty failure message.
        server.config().getAsJsonObject("sdkShowConfig").addProperty("isShowAds", 0)
        accounts.configs = null
        open("z3", false)
        assertEquals(listOf("failed:", "close"), events)
        // Neither the offline open nor the ads-off open reached the ads endpoint.
        assertEquals(1, server.calls(AccountServer.ADS).size) // only the empty zone was asked
    }

    /** Opens the screen from the host through the SDK entry and waits for its first callback. */
    private fun open(zoneID: String, isAdsConfig: Boolean): AdsAuroraActivity {
        accounts.showAds(host, zoneID, isAdsConfig, callback)
        // Robolectric records started activities without launching them, so the test builds the
        // screen from the recorded intent.
        val intent = shadowOf(host).nextStartedActivity
        val screen = Robolectric.buildActivity(AdsAuroraActivity::class.java, intent).setup().get()
        waitFor { events.isNotEmpty() }
        return screen
    }

    /**
     * Runs every main-looper task due within the next 7 seconds; the tests rely on this to bring
     * up the next ad.
     */
    private fun rotate() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7))

    private fun webView(screen: Activity) = screen.findViewById<LollipopFixedWebView>(R.id.activity_ads_aurora_wv)

    private fun skipBox(screen: Activity) = screen.findViewById<CheckBox>(R.id.activity_ads_aurora_chk_skip)

    /**
     * Polls for up to 10 seconds of real time, idling the main looper between sleeps so callbacks
     * posted from network threads run. It fails with "timed out".
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
