package com.elteno.base.utils;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

/**
 * Opens a third-party app chosen by platform number, the same numbering as the share platforms:
 * 1 WeChat friend, 2 WeChat timeline, 3 QQ friend, 4 QZone, 5 Weibo.
 */
public class AppJumpUtil {

    public static void JumpByPlatform(Activity activity, int platformType) {
        String packageName;
        switch (platformType) {
            case 1:
            case 2:
                packageName = "com.tencent.mm";
                break;
            case 3:
                packageName = "com.tencent.mobileqq";
                break;
            case 4:
                packageName = "com.qzone";
                break;
            case 5:
                packageName = "com.sina.weibo";
                break;
            default:
                Logger.e("AppJumpUtil", "JumpByPlatform: unknown platform " + platformType);
                return;
        }
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            Toast.makeText(activity, "应用尚未安装", Toast.LENGTH_SHORT).show();
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
