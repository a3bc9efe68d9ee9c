/*
 * Looks up whether one of four social apps is installed and, if it is, points a Share2.Builder at
 * a fixed activity inside that app. Every shareImageTo method calls isAppInstall first. It calls
 * setShareToComponent only when the package is present, and it reports that outcome as its boolean
 * result. A separate helper installs a StrictMode VM policy.
 */
package com.elteno.base.share;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.StrictMode;

import java.util.List;

public class ShareComponentUtil {
    /**
     * Integer codes for five share targets, numbered 1 to 5 in the order friend, timeline, QQ,
     * Qzone, Weibo.
     */
    public static final int SHARE_PLATFORM_TYPE_WECHAT_FRIEND = 1;
    public static final int SHARE_PLATFORM_TYPE_WECHAT_TIMELINE = 2;
    public static final int SHARE_PLATFORM_TYPE_QQ = 3;
    public static final int SHARE_PLATFORM_TYPE_QZONE = 4;
    public static final int SHARE_PLATFORM_TYPE_WEIBO = 5;

    /**
     * Package names that isAppInstall matches exactly against PackageInfo.packageName. QQ and
     * Qzone are separate packages, so each is checked on its own.
     */
    public static final String WECHAT_APP_ID = "com.tencent.mm";
    public static final String QQ_APP_ID = "com.tencent.mobileqq";
    public static final String QZONE_APP_ID = "com.qzone";
    public static final String WEIBO_APP_ID = "com.sina.weibo";


    /**
     * Scans the installed-package list linearly with flags 0 and stops at the first exact name
     * match. A null list gives false. appID must be non-null because equals is called on it.
     */
    public static boolean isAppInstall(Context context, String appID) {
        List<PackageInfo> packageInfo = context.getPackageManager().getInstalledPackages(0);
        if (packageInfo == null) {
            return false;
        }
        for (int i = 0; i < packageInfo.size(); i++) {
            if (appID.equals(packageInfo.get(i).packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false and leaves the builder unchanged when WeChat is absent. On true, the builder
     * targets the image-share activity, so a later intent goes straight there instead of through a
     * chooser.
     */
    public static boolean shareImageToWeChatFriend(Context context, Share2.Builder builder) {
        if (isAppInstall(context, WECHAT_APP_ID)) {
            builder.setShareToComponent("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
            return true;
        }
        return false;
    }

    public static boolean shareImageToWeChatTimeline(Context context, Share2.Builder builder) {
        if (isAppInstall(context, WECHAT_APP_ID)) {
            builder.setShareToComponent("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
            return true;
        }
        return false;
    }

    public static boolean shareImageToQQFriend(Context context, Share2.Builder builder) {
        if (isAppInstall(context, QQ_APP_ID)) {
            builder.setShareToComponent("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
            return true;
        }
        return false;
    }


    public static boolean shareImageToQZone(Context context, Share2.Builder builder) {
        if (isAppInstall(context, QZONE_APP_ID)) {
            builder.setShareToComponent("com.qzone", "com.qzonex.module.operation.ui.QZonePublishMoodActivity");
            return true;
        }
        return false;
    }

    public static boolean shareImageToWeibo(Context context, Share2.Builder builder) {
        if (isAppInstall(context, WEIBO_APP_ID)) {
            builder.setShareToComponent("com.sina.weibo", "com.sina.weibo.EditActivity");
            return true;
        }
        return false;
    }

    /**
     * Installs an empty VM policy built before file URI exposure detection is enabled.
     */
    public static void checkFileUriExposure() {
        // detectFileUriExposure exists from API 18, JELLY_BEAN_MR2, so the whole block runs only
        // at that level or above and does nothing on older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
    }

}
