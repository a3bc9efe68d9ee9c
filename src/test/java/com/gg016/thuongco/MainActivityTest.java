/*
 * Launches MainActivity from a launcher intent against a local AccountServer and exercises what
 * Unity calls on it. Results are read from three places: activities the shadow records as started,
 * toasts, and UnityPlayer's static message list. setUp resets the shared static state the tests
 * depend on: the message list, FileProvider's root cache, the SDK's API domain and its cached
 * configs. It then registers the content providers before building the activity, so SDK start-up
 * finds them. The one test that swaps the Facebook SDK executor and mocks FirebaseAnalytics
 * statically undoes both before returning, because later tests share that state.
 */
package com.gg016.thuongco;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import com.dorteren.android.AccountManager;
import com.dorteren.android.DorteRen;
import com.dorteren.android.api.BaseInteractor;
import com.dorteren.android.models.IAPGameResult;
import com.dorteren.android.models.LoginResult;
import com.dorteren.android.models.User;
import com.google.gson.Gson;
import com.dorteren.android.server.AccountServer;
import com.facebook.FacebookSdk;
import com.facebook.internal.FacebookInitProvider;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.provider.FirebaseInitProvider;
import com.unity3d.player.UnityPlayer;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;

/**
 * MainActivity as Unity calls it: the start (SDK, configs from the account server stand-in, Unity
 * callbacks, notification permission, deferred app link) and the platform helpers it forwards.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Application app;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private AccountServer server;
    private ShadowActivity shadowActivity;

    @Before
    public void setUp() throws Exception {
        // Messages pile up in a static list across tests, so each test starts with it empty and
        // can index from zero.
        UnityPlayer.messages.clear();
        // FileProvider caches its roots statically, and each test has its own files directory
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        app = RuntimeEnvironment.getApplication();
        // Each test gets a new server, and its url becomes the SDK's API domain, so calls made
        // during start-up go to it.
        server = new AccountServer().start(0);
        BaseInteractor.setDomainAPI(server.url());
        // Dropping cached configs lets a test wait for them to turn non-null and know they came
        // from this run's server.
        AccountManager.getInstance().setConfigs(null);
        // Android starts the manifest's providers with the app; Robolectric on demand
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.gg016.thuongco.FacebookInitProvider");
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.gg016.thuongco.firebaseinitprovider");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, MainActivity.class);
        // setup() takes the activity through its start-up lifecycle, so tests see the SDK already
        // started and the config fetch under way.
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        activity = controller.get();
        shadowActivity = shadowOf(activity);
        // Discards whatever start-up launched, so each test's getNextStartedActivity returns only
        // what its own calls started.
        shadowActivity.clearNextStartedActivities();
    }

    @After
    public void tearDown() {
        // Stops the server after every test, pass or fail, so the next setUp starts fresh.
        server.stop();
    }

    /**
     * Polls the condition every 10 ms for up to 10 s, idling the main looper between checks so
     * work posted back from other threads gets to run. Past the deadline the assertion fails with
     * timed out instead of hanging the run.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void startInitialisesTheSdkAndRegistersUnityCallbacks() throws Exception {
        assertTrue(DorteRen.isInitialized());
        assertEquals("thuongco", FirebaseApp.getInstance().getOptions().getProjectId());
        // The configs arrive asynchronously; the server's call log then confirms that start-up
        // made exactly one CONFIG request.
        waitFor(() -> AccountManager.getInstance().getConfigs() != null);
        assertEquals(1, server.calls(AccountServer.CONFIG).size());
        // Start-up's last permission request asks for POST_NOTIFICATIONS first, with this request
        // code.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowActivity.getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(26379857, shadowActivity.getLastRequestedPermission().requestCode);

        assertFalse(activity.isUserLogged());
        // A user counts as logged in once the saved user carries a token this server issued for an
        // existing account; clearing it afterwards keeps later tests logged out.
        server.addAccount("player01", "secret1");
        User user = new User();
        user.setAccessToken(server.issueToken("player01"));
        AccountManager.getInstance().saveUser(user);
        assertTrue(activity.isUserLogged());
        AccountManager.getInstance().clearUser();

        activity.SetDebugEnabledState(true);
        assertTrue(DorteRen.isDebugEnabled());
        // Turns debug back off, since the flag outlives the test.
        activity.SetDebugEnabledState(false);
    }

    @Test
    public void launchAppLinkWithTargetUrlLogsFromAd() {
        Bundle appLink = new Bundle();
        appLink.putString("target_url", "thuongco://summer-event");
        Intent launch = new Intent(Intent.ACTION_MAIN).setClass(app, MainActivity.class)
                .putExtra("al_applink_data", appLink);
        FirebaseAnalytics analytics = mock(FirebaseAnalytics.class);
        // the deferred link is fetched on the Facebook SDK's executor: run it here, where the mock is;
        // no advertising-id service answers on this host
        Executor executor = FacebookSdk.getExecutor();
        FacebookSdk.setExecutor(Runnable::run);
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // The static mock covers only the activity's set-up inside this block and is closed on
        // exit, so later tests get the real FirebaseAnalytics.
        try (MockedStatic<FirebaseAnalytics> firebase = mockStatic(FirebaseAnalytics.class)) {
            firebase.when(() -> FirebaseAnalytics.getInstance(any())).thenReturn(analytics);
            Robolectric.buildActivity(MainActivity.class, launch).setup();
        } finally {
            FacebookSdk.setExecutor(executor);
        }
        ArgumentCaptor<Bundle> event = ArgumentCaptor.forClass(Bundle.class);
        verify(analytics).logEvent(eq("from_ad"), event.capture());
        assertEquals("fb", event.getValue().getString("network"));
        assertEquals("summer-event", event.getValue().getString("source"));
    }

    @Test
    public void unityBridgeTurnsSdkResultsIntoUnityMessages() throws Exception {
        // These are the listeners MainActivity installed on the shared AccountManager; calling
        // them directly plays the SDK's side without any network.
        AccountManager.AuthCallback auth = AccountManager.getInstance().getAuthenListener();
        AccountManager.PaymentCallback pay = AccountManager.getInstance().getPaymentCallback();
        // A callback made before setUnityGameObjectName must produce no message at all.
        auth.onLoginFail("dropped");
        assertTrue("no message before Unity names its game object", UnityPlayer.messages.isEmpty());

        activity.setUnityGameObjectName("GameManager");
        Gson gson = new Gson();
        User user = gson.fromJson("{\"accessToken\":\"t1\",\"userName\":\"player01\",\"userId\":\"7\"}", User.class);
        // Saved so the AccountManager holds the same user the callbacks report; it is cleared
        // again at the end.
        AccountManager.getInstance().saveUser(user);
        auth.onLoginSuccess(new LoginResult("login_success", null, user));
        auth.onLoginFail("Sai mật khẩu");
        auth.onCancel();
        auth.onLogoutSuccess();
        auth.onLogoutFail("Mất kết nối");
        // onSyncSuccess is called but adds no entry: the expected list below has eight messages
        // and none for sync.
        auth.onSyncSuccess(new LoginResult("sync_success", null, user));
        pay.onPaymentSuccess(gson.fromJson("{\"orderID\":\"order1\"}", IAPGameResult.class));
        pay.onPaymentFail("Lỗi");
        pay.onCancel();
        AccountManager.getInstance().clearUser();

        // Only the token and userName fields of the login JSON are checked, and the exact string
        // is reused in the expected list, so its field order does not matter.
        JSONObject login = new JSONObject(UnityPlayer.messages.get(0).argument);
        assertEquals("t1", login.getString("token"));
        assertEquals("player01", login.getString("userName"));
        // Cancel and the two logout messages carry fixed words rather than the callback's text.
        // Payment results go out as JSON: the order id goes under point, and a cancelled payment
        // is reported as Failed with payResult cancel.
        assertEquals(Arrays.asList(
                "GameManager.OnSdkMessage_Login_Success(" + UnityPlayer.messages.get(0).argument + ")",
                "GameManager.OnSdkMessage_Login_Failed(Sai mật khẩu)",
                "GameManager.OnSdkMessage_Login_Cancel(logoutCancel)",
                "GameManager.OnSdkMessage_Logout_Success(logoutSuccess)",
                "GameManager.OnSdkMessage_Logout_Failed(logoutFail)",
                "GameManager.OnSdkMessage_PayResult_Success({\"payResult\":\"success\",\"point\":\"order1\"})",
                "GameManager.OnSdkMessage_PayResult_Failed({\"payResult\":\"failed\"})",
                "GameManager.OnSdkMessage_PayResult_Failed({\"payResult\":\"cancel\"})"),
                UnityPlayer.messages.stream().map(Object::toString).collect(Collectors.toList()));
    }

    /**
     * Scans from the newest message backwards and returns the argument of the latest one for this
     * method, asserting it was sent to InterfaceNative; returns null when none matches.
     */
    private String lastMessage(String method) {
        for (int i = UnityPlayer.messages.size() - 1; i >= 0; i--) {
            UnityPlayer.Message m = UnityPlayer.messages.get(i);
            if (m.method.equals(method)) {
                assertEquals("InterfaceNative", m.gameObject);
                return m.argument;
            }
        }
        return null;
    }

    /**
     * Registers a bare package with no activities: enough for installed-package checks, but
     * jumpByPlatform shows it is not enough to launch anything.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Asserts the intent is a chooser and returns the intent it wraps, which carries the actual
     * share data.
     */
    private static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void shares() throws Exception {
        activity.shareText("subject", "hello");
        Intent text = chosen(shadowActivity.getNextStartedActivity());
        assertEquals("hello", text.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("subject", text.getStringExtra(Intent.EXTRA_SUBJECT));

        activity.LaunchNativeShare("native text");
        ShadowActivity.IntentForResult forResult = shadowActivity.getNextStartedActivityForResult();
        assertEquals("native text", chosen(forResult.intent).getStringExtra(Intent.EXTRA_TEXT));
        // Feeding back RESULT_OK makes MainActivity report the result code as text; RESULT_OK is
        // -1, so the argument is "-1".
        shadowActivity.receiveResult(forResult.intent, Activity.RESULT_OK, null);
        assertEquals(String.valueOf(Activity.RESULT_OK), lastMessage("OnLaunchNativeShareComplete"));
        // Drops any remaining recorded starts so the next read gets the system text share.
        shadowActivity.clearNextStartedActivities();

        activity.LaunchSystemShareText("system text");
        Intent systemText = chosen(shadowActivity.getNextStartedActivity());
        assertEquals("text/plain", systemText.getType());
        assertEquals("system text", systemText.getStringExtra(Intent.EXTRA_TEXT));

        // Three bytes are enough, because only the copy's bytes are compared.
        File png = new File(app.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            out.write(new byte[]{1, 2, 3});
        }
        // Weibo installed: the image goes through the chooser, aimed at Weibo by the post-processor
        install("com.sina.weibo");
        activity.LaunchSystemShareImage(png.getPath(), "look", 5);
        Intent image = chosen(shadowActivity.getNextStartedActivity());
        assertEquals("com.sina.weibo", image.getPackage());
        assertEquals("look", image.getStringExtra("Kdescription"));
        // The image is copied to share2/_share_image.png under the external files directory and
        // shared as a content URI from the app's FileProvider, whose external_files root maps to
        // that directory; the byte check below confirms the copy.
        Uri stream = image.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.gg016.thuongco.fileprovider", stream.getAuthority());
        assertEquals("/external_files/share2/_share_image.png", stream.getPath());
        File copy = new File(activity.getExternalFilesDir(null), "share2/_share_image.png");
        assertArrayEquals(new byte[]{1, 2, 3}, FileUtils.readFileToByteArray(copy));

        // QQ not installed: a toast, and nothing is started
        activity.LaunchSystemShareImage(png.getPath(), "look", 3);
        assertNull(shadowActivity.getNextStartedActivity());
        assertEquals("应用尚未安装", ShadowToast.getTextOfLatestToast());

        // WeChat installed: sent straight to WeChat's share screen
        install("com.tencent.mm");
        activity.LaunchSystemShareImage(png.getPath(), "look", 1);
        Intent weChat = shadowActivity.getNextStartedActivity();
        // With com.tencent.mm the intent names the share component directly instead of going
        // through a chooser, and the description travels as EXTRA_TEXT rather than Kdescription.
        assertEquals(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"), weChat.getComponent());
        assertEquals("look", weChat.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void clipboard() {
        // A round trip through the shadowed clipboard service.
        activity.copyTextToClipboard("invite-code-42");
        assertEquals("invite-code-42", activity.getTextFromClipboard());
    }

    @Test
    public void notifications() {
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // Robolectric reports notifications as enabled until the shadow's flag is cleared.
        assertTrue(activity.isNotificationEnabled());
        shadowOf(nm).setNotificationsEnabled(false);
        assertFalse(activity.isNotificationEnabled());

        // with no settings screen on the device there is nothing to open
        activity.setNotification();
        assertNull(shadowActivity.getNextStartedActivityForResult());

        ComponentName settings = new ComponentName("com.android.settings", "com.android.settings.NotificationSettings");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(settings);
        // CATEGORY_DEFAULT is required because implicit startActivity calls only resolve to
        // activities that declare it.
        IntentFilter filter = new IntentFilter(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(settings, filter);
        activity.setNotification();
        ShadowActivity.IntentForResult forResult = shadowActivity.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, forResult.intent.getAction());
        assertEquals("com.gg016.thuongco", forResult.intent.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        shadowActivity.receiveResult(forResult.intent, Activity.RESULT_CANCELED, null);
        // RESULT_CANCELED is 0, so the reported argument is "0".
        assertEquals(String.valueOf(Activity.RESULT_CANCELED), lastMessage("OnNotificationBtnResult"));
    }

    @Test
    public void permissions() {
        activity.requestPermission();
        // requestPermission opens the general settings screen rather than showing a runtime
        // prompt.
        assertEquals(Settings.ACTION_SETTINGS, shadowActivity.getNextStartedActivity().getAction());

        // Here, granting READ_PHONE_STATE alone turns the check from false to true.
        assertFalse(activity.CheckNecessaryPermisson());
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertTrue(activity.CheckNecessaryPermisson());

        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
        // The reported value follows READ_PHONE_STATE, the second entry, not the first. Storage
        // denied with phone state granted gives 1; the reverse gives 0.
        activity.onRequestPermissionsResult(322, asked,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals("1", lastMessage("OnGetPermissionsResult"));
        activity.onRequestPermissionsResult(322, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("0", lastMessage("OnGetPermissionsResult"));
    }

    @Test
    public void otherApps() {
        assertFalse(activity.isAppInstalled("com.tencent.mobileqq"));
        // With the package absent, joinQQGroup returns false and shows the not-installed toast.
        assertFalse(activity.joinQQGroup("abc"));
        assertEquals("应用未安装，请安装后重试", ShadowToast.getTextOfLatestToast());

        install("com.tencent.mobileqq");
        assertTrue(activity.isAppInstalled("com.tencent.mobileqq"));
        assertTrue(activity.joinQQGroup("abc"));
        Uri group = shadowActivity.getNextStartedActivity().getData();
        assertEquals("mqqopensdkapi", group.getScheme());
        // The key is appended percent-encoded as &k=abc, so it travels inside an encoded parameter
        // of the mqqopensdkapi URI.
        assertTrue(group.toString().endsWith("%26k%3Dabc"));
    }

    @Test
    public void jumpByPlatform() {
        // Platform 3, which the assertions tie to com.tencent.mobileqq, needs a launchable
        // activity; with none, nothing starts and the not-installed toast is shown.
        activity.JumpByPlatform(3);
        assertNull(shadowActivity.getNextStartedActivity());
        assertEquals("应用尚未安装", ShadowToast.getTextOfLatestToast());

        ComponentName qq = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity");
        // A MAIN/LAUNCHER filter gives the package a launch entry, and the started intent then
        // targets that package.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(qq);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(qq, launcher);
        activity.JumpByPlatform(3);
        Intent started = shadowActivity.getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", started.getComponent().getPackageName());
    }

    @Test
    public void installKeepsNewTaskAndGrantsRead() throws Exception {
        File apk = new File(app.getFilesDir(), "update.apk");
        // An empty file suffices, because only the intent is inspected.
        new FileOutputStream(apk).close();
        activity.Install(apk.getPath());
        Intent intent = shadowActivity.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals("content", intent.getData().getScheme());
        // Masking with both flags checks that each one is set while ignoring any other flags the
        // intent carries.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION,
                intent.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }

    @Test
    public void loadAssetInPackage() {
        // An asset in the package gives a non-null result; a missing path gives null rather than
        // an exception.
        assertNotNull(activity.loadAssetInPackage("images/android-logo-mask.png"));
        assertNull(activity.loadAssetInPackage("no/such/asset.bin"));
    }

    @Test
    public void reauthorizeFacebookDataAccess() {
        // Re-authorising starts the Facebook SDK's own login activity.
        activity.reauthorizeFacebookDataAccess();
        Intent login = shadowActivity.getNextStartedActivity();
        assertEquals("com.facebook.FacebookActivity", login.getComponent().getClassName());
    }

    @Test
    public void newIntentLink() {
        // A VIEW intent's data URI is passed to Unity as its full string, while an intent without
        // data sends no message.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("thuongco://gift?id=7")));
        assertEquals("thuongco://gift?id=7", lastMessage("OnNewIntentLink"));
        UnityPlayer.messages.clear();
        controller.newIntent(new Intent());
        assertTrue(UnityPlayer.messages.isEmpty());
    }
}
