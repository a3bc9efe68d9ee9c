/*
 * Maps a platform number to a package name, asks the package manager for that package's launch
 * intent and starts it in a new task. An unknown number is only logged. A package with no launch
 * intent gets a short toast instead of a launch.
 */
package com.elteno.base.utils;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.elteno.base.share.ShareComponentUtil;

/**
 * Opens a third-party app chosen by platform number, the same numbering as the share platforms:
 * 1 WeChat friend, 2 WeChat timeline, 3 QQ friend, 4 QZone, 5 Weibo.
 */
public class AppJumpUtil {

    public static void JumpByPlatform(Activity activity, int platformType) {
        String packageName;
        switch (platformType) {
            // Friend and timeline numbers both open the same package.
            case ShareComponentUtil.SHARE_PLATFORM_TYPE_WECHAT_FRIEND:
            case ShareComponentUtil.SHARE_PLATFORM_TYPE_WECHAT_TIMELINE:
                packageName = "com.tencent.mm";
                break;
            case ShareComponentUtil.SHARE_PLATFORM_TYPE_QQ:
                packageName = "com.tencent.mobileqq";
                break;
            case ShareComponentUtil.SHARE_PLATFORM_TYPE_QZONE:
                packageName = "com.qzone";
                break;
            case ShareComponentUtil.SHARE_PLATFORM_TYPE_WEIBO:
                packageName = "com.sina.weibo";
                break;
            // Nothing is shown to the user for an unknown number; the method logs and returns.
            default:
                Logger.e("AppJumpUtil", "JumpByPlatform: unknown platform " + platformType);
                return;
        }
        // getLaunchIntentForPackage returns null when the package is missing or has no launcher
        // activity.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            Toast.makeText(activity, "应用尚未安装", Toast.LENGTH_SHORT).show();
            return;
        }
        // Opens the target app in its own task instead of on top of the caller's task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
