/*
 * Static entry points for initialization, login, registration, order, payment, duration, ad and
 * debug events, plus SDK exit. Every method body is empty, so each call returns immediately with
 * no effect.
 */
package com.elteno.base.thirdparty;

import android.app.Activity;

public class TrackingIoSupport {
    /**
     * Public mutable flag that starts false; no method in this class reads or assigns it.
     */
    public static boolean inited = false;

    public static void init() {

    }


    public static void initWithKeyAndChannelId(Activity activity, String appKey, String channelId) {

    }

    public static void setLoginSuccessBusiness(String accountId) {

    }

    public static void setRegisterWithAccountID(String accountId) {

    }

    public static void setOrder(String orderId, String productName, float totalPrice) {

    }

    public static void setPayment(String orderId, String paymentType, String currencyType, float currencyAmount) {

    }

    /**
     * 应用在后台事件
     *
     * @param duration 时长（毫秒）
     */
    public static void setAppDuration(long duration) {

    }

    /**
     * 页面访问时长
     *
     * @param tag      页面tag
     * @param duration 时长（毫秒）
     */
    public static void setPageDuration(String tag, long duration) {

    }

    public static void setAdShow(String adId, String adSdk, String adChannel) {

    }

    public static void setAdClick(String adId, String adSdk) {

    }


    public static void setDebugMode(boolean debugMode) {


    }

    public static void exitSdk() {
    }
}
