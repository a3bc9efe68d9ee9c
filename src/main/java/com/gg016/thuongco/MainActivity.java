/*
 * Unity's main activity. It inherits the SDK bridge, hands lifecycle, activity-result and
 * permission-result events to an MStoryBaseComponent, and exposes thin public wrappers over that
 * component for Unity to call. On create it asks for the notification permission on Android 13 and
 * later, completes Facebook SDK setup and fetches deferred app-link data. When a link is found, it
 * logs a Firebase from_ad event whose source is the text after "://".
 */
package com.gg016.thuongco;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.facebook.FacebookSdk;
import com.facebook.applinks.AppLinkData;
import com.facebook.bolts.AppLinks;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.elteno.base.IMStoryConfig;
import com.elteno.base.MStoryBaseComponent;
import com.elteno.base.NotificationsUtils;

import java.util.Set;

public class MainActivity extends AuroraUnitylayerproxyActivity implements IMStoryConfig {
    /**
     * This field is created during field initialisation, before onCreate runs, but the component's
     * own onCreate is called only later.
     */
    MStoryBaseComponent mMStoryMjComponent = new MStoryBaseComponent(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the SDK and its callbacks are already set up when the
        // component starts.
        mMStoryMjComponent.onCreate(this, savedInstanceState);

        askNotificationPermission();

        FacebookSdk.fullyInitialize();
        // The handler runs once fetching finishes. A null result means there is no deferred link,
        // so the launch intent's app-link bundle is checked instead. Both paths end in
        // parseFbDeepLink.
        AppLinkData.fetchDeferredAppLinkData(this,
                getString(R.string.facebook_app_id),
                new AppLinkData.CompletionHandler() {
                    @Override
                    public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                        // Process app link data

                        if (appLinkData == null) {
                            Intent intent = getIntent();
                            Bundle data = AppLinks.getAppLinkData(intent);
                            if (data != null) {
                                //there was a deep link
                                Set<String> keys = data.keySet();
                                for (String k : keys) {
                                    // This is an exact match on the key target_url. Its value must
                                    // not be null, because toString is called on it.
                                    if (k.compareTo("target_url") == 0) {
                                        Object target = data.get(k);
                                        String deepLink = target.toString();
                                        parseFbDeepLink(deepLink);
                                    }
                                }
                            } else {
                                //organic
                            }
                        } else {
                            String deepLink = appLinkData.getTargetUri().toString();
                            parseFbDeepLink(deepLink);
                        }
                    }
                });
    }

    private void parseFbDeepLink(String deepLink) {
        if (deepLink == null || deepLink.isEmpty()) return;

        Bundle bundle = new Bundle();
        int URL_PREFIX_LEN = "://".length();

        int index = deepLink.indexOf("://");

        if (index != -1) {
            String source = deepLink.substring(index + URL_PREFIX_LEN);

            bundle.putString("network", "fb");
            bundle.putString("source", source);
            FirebaseAnalytics.getInstance(this).logEvent("from_ad", bundle);
        }
    }

    /**
     * Below API 33 notification posting needs no runtime grant, so nothing is done. The request
     * result arrives in onRequestPermissionsResult and is forwarded to the component with request
     * code 26379857.
     */
    private void askNotificationPermission() {
        // This is only necessary for API level >= 33 (TIRAMISU)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) ==
                    PackageManager.PERMISSION_GRANTED) {
                // FCM SDK (and your app) can post notifications.
            } else if (shouldShowRequestPermissionRationale(android.Manifest.permission.POST_NOTIFICATIONS)) {
                // No rationale UI is shown; the permission is not requested again.
            } else {
                // Directly ask for the permission
                requestPermissions(new String[]{android.Manifest.permission.POST_NOTIFICATIONS}, 26379857);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the component sees the new intent; setIntent is not called, so getIntent keeps
        // returning the launch intent.
        mMStoryMjComponent.onNewIntent(this, intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMStoryMjComponent.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super is not called, so only the component handles results, including the settings
        // screen opened by setNotification with request code 1354534.
        mMStoryMjComponent.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String getBuglyAppId() {
        return null;
    }

    @Override
    public String getMessengerPageId() {
        return null;
    }

    public String getDiveceInfo() {
        return "";
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // As in onActivityResult, the component alone receives the grant results.
        mMStoryMjComponent.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public String getImei() {
        return mMStoryMjComponent.GetImei(this);
    }

    public void shareText(String subject, String content) {
        mMStoryMjComponent.shareText(subject, content);
    }

    public void requestPermission() {
        mMStoryMjComponent.requestPermission();
    }

    @Override
    public String getLogTag() {
        return null;
    }

    public boolean isNotificationEnabled() {
        return NotificationsUtils.isNotificationEnabled(this);
    }

    public void setNotification() {
        // Opens the system notification settings for this app when the helper supplies an intent.
        // When it returns null, nothing is started.
        Intent settingsIntent = NotificationsUtils.getNotificationIntent(this);
        if (settingsIntent != null) {
            this.startActivityForResult(settingsIntent, 1354534);
        }
    }

    public void copyTextToClipboard(String content) {
        mMStoryMjComponent.copyTextToClipboard(content);
    }

    public int getNotchHeight() {
        return mMStoryMjComponent.getNotchHeight();
    }

    @Override
    public String getGooglePlayPublicKey() {
        return null;
    }

    public void LaunchNativeShare(String pngFileAbsoluteUri) {
        Log.e("LaunchNativeShare", pngFileAbsoluteUri);
        mMStoryMjComponent.LaunchNativeShare(pngFileAbsoluteUri);
    }

    public void LaunchSystemShareText(String textToShare) {
        mMStoryMjComponent.LaunchSystemShareText(textToShare);
    }

    public void LaunchSystemShareImage(String pngAbsolutePath, String textDesc, int platformType) {
        mMStoryMjComponent.LaunchSystemShareImage(pngAbsolutePath, textDesc, platformType);
    }

    public boolean joinQQGroup(String key) {
        return mMStoryMjComponent.joinQQGroup(key);
    }

    public void RegisterEvent(int eventType) {
        // Makes the same component call as JumpByPlatform; eventType is passed through as the
        // platform type.
        mMStoryMjComponent.JumpByPlatform(eventType);
    }

    public String GetMacAddr() {
        return "";
    }

    public void InitOaidSdk() {

    }

    public String getTextFromClipboard() {
        return mMStoryMjComponent.getTextFromClipboard();
    }

    public boolean isAppInstalled(String packageName) {
        return mMStoryMjComponent.isAppInstalled(packageName);
    }

    public void reauthorizeFacebookDataAccess() {
        mMStoryMjComponent.reauthorizeFacebookDataAccess();
    }

    public byte[] loadAssetInPackage(String name) {
        return mMStoryMjComponent.loadAssetInPackage(name);
    }

    public void JumpByPlatform(int type) {
        mMStoryMjComponent.JumpByPlatform(type);
    }

    public void SetHandleAgreement(boolean isAgree) {
        mMStoryMjComponent.SetHandleAgreement(isAgree);
    }

    public boolean GetHandleAgreement() {
        // Reads back the value stored through SetHandleAgreement via the component.
        return mMStoryMjComponent.hasAgreedAgreement();
    }

    public void Install(String path) {
        mMStoryMjComponent.install(path);
    }

    public void RequestNecessaryPermisson() {

    }

    public boolean CheckNecessaryPermisson() {
        return mMStoryMjComponent.CheckNecessaryPermisson(this);
    }

    @Override
    public boolean handleMessage(Message message) {
        return false;
    }
}
