package com.elteno.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.content.FileProvider;

import com.elteno.base.billing.GoogleBillingManager;
import com.facebook.internal.FacebookInitProvider;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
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
import java.util.Map;

/**
 * The component's jobs, driven the way the game activity drives it: a Unity activity that
 * implements IMStoryConfig and forwards its lifecycle to the component.
 */
@RunWith(RobolectricTestRunner.class)
public class MStoryBaseComponentTest {

    public static class GameActivity extends UnityPlayerActivity implements IMStoryConfig, BillingBridgeJobs.Host {
        final MStoryBaseComponent component = new MStoryBaseComponent(this);

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            component.onCreate(this, savedInstanceState);
        }

        @Override
        protected void onNewIntent(Intent intent) {
            super.onNewIntent(intent);
            component.onNewIntent(this, intent);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            component.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            component.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        /** As the game activity opens notification settings for the component to report. */
        void setNotification() {
            Intent settingsIntent = NotificationsUtils.getNotificationIntent(this);
            if (settingsIntent != null) {
                startActivityForResult(settingsIntent, 1354534);
            }
        }

        // the billing bridge, as the game calls it
        @Override public void setup() { component.setup(); }
        @Override public boolean isSetupComplete() { return component.isSetupComplete(); }
        @Override public void loadProductList(String skus) { component.loadProductList(skus); }
        @Override public void makePurchase(String orderId, String sku, String uid, String channel, String skuType) {
            component.makePurchase(orderId, sku, uid, channel, skuType);
        }
        @Override public void consume(String token) { component.consume(token); }
        @Override public Handler getBackgroundThreadHandler() { return component.getBackgroundThreadHandler(); }
        @Override public GoogleBillingManager billingManager() { return component.mGoogleBillingManager; }
        @Override public GoogleBillingManager.BillingUpdatesListener billingListener() { return component.mGoogleBillingDataAdapter; }
        @Override public void useBillingManager(GoogleBillingManager manager) { component.mGoogleBillingManager = manager; }

        @Override public String getBuglyAppId() { return null; }
        @Override public String getMessengerPageId() { return null; }
        @Override public String getGooglePlayPublicKey() { return null; }
        @Override public String getLogTag() { return null; }
    }

    private Application app;
    private ActivityController<GameActivity> controller;
    private GameActivity activity;
    private ShadowActivity shadowActivity;

    @Before
    public void setUp() throws Exception {
        UnityPlayer.messages.clear();
        // FileProvider caches its roots statically, and each test has its own files directory
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        app = RuntimeEnvironment.getApplication();
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
        shadowActivity = shadowOf(activity);
    }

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

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void shares() throws Exception {
        activity.component.shareText("subject", "hello");
        Intent text = chosen(shadowActivity.getNextStartedActivity());
        assertEquals("hello", text.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("subject", text.getStringExtra(Intent.EXTRA_SUBJECT));

        activity.component.LaunchNativeShare("native text");
        ShadowActivity.IntentForResult forResult = shadowActivity.getNextStartedActivityForResult();
        assertEquals("native text", chosen(forResult.intent).getStringExtra(Intent.EXTRA_TEXT));
        shadowActivity.receiveResult(forResult.intent, Activity.RESULT_OK, null);
        assertEquals(String.valueOf(Activity.RESULT_OK), lastMessage("OnLaunchNativeShareComplete"));
        shadowActivity.clearNextStartedActivities();

        activity.component.LaunchSystemShareText("system text");
        Intent systemText = chosen(shadowActivity.getNextStartedActivity());
        assertEquals("text/plain", systemText.getType());
        assertEquals("system text", systemText.getStringExtra(Intent.EXTRA_TEXT));

        File png = new File(app.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            out.write(new byte[]{1, 2, 3});
        }
        // Weibo installed: the image goes through the chooser, aimed at Weibo by the post-processor
        install("com.sina.weibo");
        activity.component.LaunchSystemShareImage(png.getPath(), "look", 5);
        Intent image = chosen(shadowActivity.getNextStartedActivity());
        assertEquals("com.sina.weibo", image.getPackage());
        assertEquals("look", image.getStringExtra("Kdescription"));
        Uri stream = image.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.gg016.thuongco.fileprovider", stream.getAuthority());
        assertEquals("/external_files/share2/_share_image.png", stream.getPath());
        File copy = new File(activity.getExternalFilesDir(null), "share2/_share_image.png");
        assertArrayEquals(new byte[]{1, 2, 3}, FileUtils.readFileToByteArray(copy));

        // QQ not installed: a toast, and nothing is started
        activity.component.LaunchSystemShareImage(png.getPath(), "look", 3);
        assertNull(shadowActivity.getNextStartedActivity());
        assertEquals("应用尚未安装", ShadowToast.getTextOfLatestToast());

        // WeChat installed: sent straight to WeChat's share screen
        install("com.tencent.mm");
        activity.component.LaunchSystemShareImage(png.getPath(), "look", 1);
        Intent weChat = shadowActivity.getNextStartedActivity();
        assertEquals(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"), weChat.getComponent());
        assertEquals("look", weChat.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void billingBridge() throws Exception {
        BillingBridgeJobs.run(activity, activity);
    }

    @Test
    public void clipboard() {
        activity.component.copyTextToClipboard("invite-code-42");
        assertEquals("invite-code-42", activity.component.getTextFromClipboard());
    }

    @Test
    public void notifications() {
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        assertTrue(activity.component.isNotificationEnabled());
        shadowOf(nm).setNotificationsEnabled(false);
        assertFalse(activity.component.isNotificationEnabled());

        // with no settings screen on the device there is nothing to open
        activity.setNotification();
        assertNull(shadowActivity.getNextStartedActivityForResult());

        ComponentName settings = new ComponentName("com.android.settings", "com.android.settings.NotificationSettings");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(settings);
        IntentFilter filter = new IntentFilter(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(settings, filter);
        activity.setNotification();
        ShadowActivity.IntentForResult forResult = shadowActivity.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, forResult.intent.getAction());
        assertEquals("com.gg016.thuongco", forResult.intent.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        shadowActivity.receiveResult(forResult.intent, Activity.RESULT_CANCELED, null);
        assertEquals(String.valueOf(Activity.RESULT_CANCELED), lastMessage("OnNotificationBtnResult"));
    }

    @Test
    public void permissions() {
        activity.component.requestPermission();
        assertEquals(Settings.ACTION_SETTINGS, shadowActivity.getNextStartedActivity().getAction());

        assertFalse(activity.component.CheckNecessaryPermisson(activity));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertTrue(activity.component.CheckNecessaryPermisson(activity));

        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
        activity.onRequestPermissionsResult(322, asked,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals("1", lastMessage("OnGetPermissionsResult"));
        activity.onRequestPermissionsResult(322, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("0", lastMessage("OnGetPermissionsResult"));
    }

    @Test
    public void imei() {
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        shadowOf(tm).setDeviceId("356938035643809");
        assertEquals("", activity.component.GetImei(activity));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("356938035643809", activity.component.GetImei(activity));
    }

    @Test
    public void notchHeightIsZeroWithoutCutout() {
        ShadowLooper.idleMainLooper();
        assertEquals(0, activity.component.getNotchHeight());
    }

    @Test
    public void otherApps() {
        assertFalse(activity.component.isAppInstalled("com.tencent.mobileqq"));
        assertFalse(activity.component.joinQQGroup("abc"));
        assertEquals("应用未安装，请安装后重试", ShadowToast.getTextOfLatestToast());

        install("com.tencent.mobileqq");
        assertTrue(activity.component.isAppInstalled("com.tencent.mobileqq"));
        assertTrue(activity.component.joinQQGroup("abc"));
        Uri group = shadowActivity.getNextStartedActivity().getData();
        assertEquals("mqqopensdkapi", group.getScheme());
        assertTrue(group.toString().endsWith("%26k%3Dabc"));
    }

    @Test
    public void jumpByPlatform() {
        activity.component.JumpByPlatform(3);
        assertNull(shadowActivity.getNextStartedActivity());
        assertEquals("应用尚未安装", ShadowToast.getTextOfLatestToast());

        ComponentName qq = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(qq);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(qq, launcher);
        activity.component.JumpByPlatform(3);
        Intent started = shadowActivity.getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", started.getComponent().getPackageName());
    }

    @Test
    public void installKeepsNewTaskAndGrantsRead() throws Exception {
        File apk = new File(app.getFilesDir(), "update.apk");
        new FileOutputStream(apk).close();
        activity.component.install(apk.getPath());
        Intent intent = shadowActivity.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals("content", intent.getData().getScheme());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION,
                intent.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }

    @Test
    public void loadAssetInPackage() {
        assertNotNull(activity.component.loadAssetInPackage("images/android-logo-mask.png"));
        assertNull(activity.component.loadAssetInPackage("no/such/asset.bin"));
    }

    @Test
    public void handleAgreement() {
        activity.component.SetHandleAgreement(true);
        assertFalse(activity.component.hasAgreedAgreement());
    }

    @Test
    public void reauthorizeFacebookDataAccess() {
        // Android starts the manifest's providers with the app; Robolectric on demand
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.gg016.thuongco.FacebookInitProvider");
        activity.component.reauthorizeFacebookDataAccess();
        Intent login = shadowActivity.getNextStartedActivity();
        assertEquals("com.facebook.FacebookActivity", login.getComponent().getClassName());
    }

    @Test
    public void newIntentLink() {
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("thuongco://gift?id=7")));
        assertEquals("thuongco://gift?id=7", lastMessage("OnNewIntentLink"));
        UnityPlayer.messages.clear();
        controller.newIntent(new Intent());
        assertTrue(UnityPlayer.messages.isEmpty());
    }
}
