// Stand-in for ThinkingAnalytics' ThinkingAnalyticsSDK (cn.thinkingdata.android, not served by any
// registry), with the one member the SDK calls: sharedInstance(context, appId, serverUrl) gives
// the one instance per app id. Events are not sent anywhere.
package cn.thinkingdata.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ThinkingAnalyticsSDK {
    private static final Map<String, ThinkingAnalyticsSDK> instances = new HashMap<>();

    public static synchronized ThinkingAnalyticsSDK sharedInstance(Context context, String appId, String serverUrl) {
        ThinkingAnalyticsSDK sdk = instances.get(appId);
        if (sdk == null) {
            sdk = new ThinkingAnalyticsSDK();
            instances.put(appId, sdk);
        }
        return sdk;
    }
}
