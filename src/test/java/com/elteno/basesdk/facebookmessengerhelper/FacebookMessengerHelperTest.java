/*
 * Drives FacebookMessengerHelper.ShareToMessengerNormal from a Unity activity in two runs, reading
 * each outcome as a Unity message. In the first run no app answers the message dialog. The
 * helper's for-result intent is run through FacebookActivity, and its result is fed back to the
 * game, which reports false. Then the com.facebook.orca package is registered with a platform
 * provider that reports a protocol version and an activity for the platform action, and the SDK's
 * version cache is refreshed. A second share opens in that package, and a RESULT_OK reply reports
 * true. Game's forwarding to the helper's static callbackManager is the path both results take.
 */
package com.elteno.basesdk.facebookmessengerhelper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.internal.FacebookInitProvider;
import com.facebook.internal.NativeProtocol;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;

import java.util.concurrent.Executor;

@RunWith(RobolectricTestRunner.class)
public class FacebookMessengerHelperTest {

    /** A Unity game activity that hands its activity results to the helper's callback manager. */
    public static class Game extends UnityPlayerActivity {
        /**
         * The test relies on this forwarding to bring each dialog result to the helper's
         * callbacks; without it neither OnShareResult message is sent.
         */
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            FacebookMessengerHelper.callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Messenger's platform provider: the share protocol versions it speaks. */
    public static class MessengerVersions extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Answers every query with the same one-row cursor, whatever the URI or arguments: a
         * single version column holding PROTOCOL_VERSION_20171115. The remaining operations do
         * nothing.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor versions = new MatrixCursor(new String[]{"version"});
            versions.addRow(new Object[]{NativeProtocol.PROTOCOL_VERSION_20171115});
            return versions;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Both runs expect this to return true, so the return value only says the share was started;
     * success or failure arrives later as a Unity message.
     */
    private static String share() {
        return FacebookMessengerHelper.ShareToMessengerNormal("Thuong Co", "Join my clan",
                "https://example.com/clan.png", "Play", "https://example.com/play");
    }

    @Test
    public void shareToMessengerNormal() {
        Application app = RuntimeEnvironment.getApplication();
        // Initialises the Facebook SDK through its provider, as the app's manifest would on a
        // device, before any helper call.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.gg016.thuongco.FacebookInitProvider");
        Game game = Robolectric.buildActivity(Game.class).setup().get();
        // Clears messages left over from setup, so that index 0 below is the share result.
        UnityPlayer.messages.clear();

        // Messenger not installed: the dialog can't show, and the game hears "false"
        assertEquals("true", share());
        // Takes the for-result intent the helper started. FacebookActivity is built with that same
        // intent, and its result code and data are handed back to the game as the system would.
        ShadowActivity.IntentForResult cannot = shadowOf(game).getNextStartedActivityForResult();
        Activity facebook = Robolectric.buildActivity(FacebookActivity.class, cannot.intent).setup().get();
        shadowOf(game).receiveResult(cannot.intent, shadowOf(facebook).getResultCode(), shadowOf(facebook).getResultIntent());
        assertEquals("_FacebookMessengerMessageReceiver.OnShareResult(false)", UnityPlayer.messages.get(0).toString());

        // Messenger installed (a debuggable build on an emulator, where the SDK accepts any signature)
        ShadowBuild.setBrand("generic");
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        PackageInfo messenger = new PackageInfo();
        messenger.packageName = "com.facebook.orca";
        messenger.signatures = new Signature[]{new Signature("00")};
        ProviderInfo provider = new ProviderInfo();
        provider.authority = "com.facebook.orca.provider.PlatformProvider";
        provider.packageName = "com.facebook.orca";
        provider.name = MessengerVersions.class.getName();
        // The provider entry names MessengerVersions under the platform provider authority, so the
        // installed package declares the provider the SDK looks up.
        messenger.providers = new ProviderInfo[]{provider};
        PackageManager pm = app.getPackageManager();
        shadowOf(pm).installPackage(messenger);
        // Registers the provider instance under that authority so that queries to it reach
        // MessengerVersions.query.
        Robolectric.setupContentProvider(MessengerVersions.class, provider.authority);
        // A PlatformActivity in the package answers the platform action. It needs CATEGORY_DEFAULT
        // because implicit intents only resolve to activities that declare it, and this makes the
        // message dialog resolvable.
        ComponentName platform = new ComponentName("com.facebook.orca", "com.facebook.orca.PlatformActivity");
        IntentFilter filter = new IntentFilter(NativeProtocol.INTENT_ACTION_PLATFORM_ACTIVITY);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(pm).addActivityIfNotPresent(platform);
        shadowOf(pm).addIntentFilterForActivity(platform, filter);
        // Swaps in a direct executor so the protocol-version refresh runs inline and the version
        // is cached before the next share; the original executor is put back right after.
        Executor executor = FacebookSdk.getExecutor();
        FacebookSdk.setExecutor(Runnable::run);
        NativeProtocol.updateAllAvailableProtocolVersionsAsync();
        FacebookSdk.setExecutor(executor);

        // the message dialog opens in Messenger; the user sends, and the game hears "true"
        UnityPlayer.messages.clear();
        assertEquals("true", share());
        ShadowActivity.IntentForResult dialog = shadowOf(game).getNextStartedActivityForResult();
        assertEquals("com.facebook.orca", dialog.intent.getPackage());
        // action_id echoes the call id from the outgoing intent, so that the reply is matched to
        // the pending share call.
        Bundle bridge = new Bundle();
        bridge.putString("action_id", dialog.intent.getStringExtra("com.facebook.platform.protocol.CALL_ID"));
        Bundle results = new Bundle();
        // Reports the dialog as completed with the post gesture.
        results.putString(NativeProtocol.RESULT_ARGS_DIALOG_COMPLETION_GESTURE_KEY, "post");
        // Starts from the request's own extras, then adds the bridge args and method results as
        // the reply from com.facebook.orca.
        Intent sent = new Intent().putExtras(dialog.intent)
                .putExtra(NativeProtocol.EXTRA_PROTOCOL_BRIDGE_ARGS, bridge)
                .putExtra(NativeProtocol.EXTRA_PROTOCOL_METHOD_RESULTS, results);
        shadowOf(game).receiveResult(dialog.intent, Activity.RESULT_OK, sent);
        assertEquals("_FacebookMessengerMessageReceiver.OnShareResult(true)", UnityPlayer.messages.get(0).toString());
    }
}
