package com.dorteren.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dorteren.android.base.BasePresenter;
import com.dorteren.android.function.authen.AuthenPresenter;
import com.dorteren.android.models.AdsAurora;
import com.dorteren.android.models.Configs;
import com.dorteren.android.models.IAPGameResult;
import com.dorteren.android.models.LoginResult;
import com.dorteren.android.models.Package;
import com.dorteren.android.models.User;
import com.dorteren.android.utilities.DateTimeUtils;
import com.dorteren.android.utilities.DeviceUtils;
import com.dorteren.android.utilities.HashUtils;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * The SDK's account state and the host's entry to it. The configs and the package list live in
 * memory for this launch; the user, the saved passwords, the last user name, the quick-play
 * status, the skipped ads, the purchases not yet confirmed by the server and the previous configs
 * are kept in the app's SharedPreferences (objects as Gson JSON), so they outlive the process.
 */
public class AccountManager {
    /**
     * The one instance the SDK uses; getInstance returns this same object.
     */
    public static final AccountManager instance = new AccountManager();

    private static final String PREFS = "dorteren_account";
    private static final String KEY_USER = "user";
    private static final String KEY_PASSWORDS = "passwords";
    private static final String KEY_LAST_USER_NAME = "last_user_name";
    private static final String KEY_STATUS_QUICK_PLAY = "status_quick_play";
    private static final String KEY_ADS_SKIP = "ads_skip";
    private static final String KEY_INFO_IAP = "info_iap";
    private static final String KEY_PREVIOUS_CONFIGS = "previous_configs";

    private final Gson gson = new Gson();
    /**
     * Written from getConfig's main-thread callback and read elsewhere; volatile makes a new value
     * visible to every thread.
     */
    private volatile Configs configs;
    private List<Package> listPackage;
    private AuthCallback authenListener;
    private PaymentCallback paymentCallback;
    private AdsCallback adsCallback;
    private CreateOrderIDCallback createOrderIDCallback;

    AccountManager() {
    }

    public static AccountManager getInstance() {
        return instance;
    }

    /** The SDK's preferences; null before DorteRen has its application context. */
    private SharedPreferences prefs() {
        Context context = DorteRen.getApplicationContext();
        // Before DorteRen has a context this is null, so every read gives null and every write is
        // dropped, not queued.
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private String read(String key) {
        SharedPreferences prefs = prefs();
        return prefs == null ? null : prefs.getString(key, null);
    }

    /** A null value removes the key. */
    private void write(String key, String value) {
        SharedPreferences prefs = prefs();
        if (prefs == null) return;
        // apply() updates the in-memory values at once and writes to disk later, so a read right
        // after already sees the new value.
        if (value == null) prefs.edit().remove(key).apply();
        else prefs.edit().putString(key, value).apply();
    }

    // ---- configs

    public Configs getConfigs() {
        return configs;
    }

    public void setConfigs(Configs configs) {
        this.configs = configs;
    }

    /** Fetches the configs in the background and keeps them (and as the previous configs). */
    public void getConfig() {
        // The same time string goes in the request and into the hash; taking the time twice could
        // sign a time other than the one sent.
        String time = DateTimeUtils.INSTANCE.getCurrentTimeString();
        new BasePresenter().getConfig(time,
                HashUtils.getHashCodeConfig(time, DorteRen.getAppKey(), DorteRen.getAppSecretKey()),
                (result, error) -> {
                    // On failure the configs keep their earlier value, and logout can still fall
                    // back to the previous configs.
                    if (result != null) {
                        setConfigs(result);
                        // Kept so a later launch has configs before its own fetch returns.
                        savePreviousConfig(result);
                    } else {
                        DorteRen.showLog("getConfig: ", error == null ? null : error.getMessage());
                    }
                    return Unit.INSTANCE;
                });
    }

    public void savePreviousConfig(Configs configs) {
        write(KEY_PREVIOUS_CONFIGS, configs == null ? null : gson.toJson(configs));
    }

    /** The last configs fetched, also in an earlier launch. */
    public Configs getPreviousConfigs() {
        String json = read(KEY_PREVIOUS_CONFIGS);
        return json == null ? null : gson.fromJson(json, Configs.class);
    }

    // ---- user

    public User getUser() {
        String json = read(KEY_USER);
        return json == null ? null : gson.fromJson(json, User.class);
    }

    /** Saving null forgets the user. */
    public void saveUser(User user) {
        write(KEY_USER, user == null ? null : gson.toJson(user));
    }

    public void clearUser() {
        saveUser(null);
    }

    public boolean isLogged() {
        User user = getUser();
        // Logged in means only a stored user with a non-empty token; whether the server still
        // accepts that token is not checked here.
        return user != null && user.getAccessToken() != null && !user.getAccessToken().isEmpty();
    }

    /** The account name of the last account and password login. */
    public String getLastUserName() {
        return read(KEY_LAST_USER_NAME);
    }

    public String getPassword(String userName) {
        String json = read(KEY_PASSWORDS);
        // No stored map or no name gives null; a corrupt map also gives null instead of throwing.
        if (json == null || userName == null) return null;
        try {
            JSONObject passwords = new JSONObject(json);
            // has() comes first because getString throws on a missing key.
            return passwords.has(userName) ? passwords.getString(userName) : null;
        } catch (JSONException e) {
            return null;
        }
    }

    /** Keeps the password for the account (a null password forgets it) and its name as the last one. */
    public void savePassword(String userName, String password) {
        try {
            String json = read(KEY_PASSWORDS);
            // A corrupt stored map goes to the catch, so neither the passwords nor the last user
            // name are written.
            JSONObject passwords = json == null ? new JSONObject() : new JSONObject(json);
            if (password == null) passwords.remove(userName);
            else passwords.put(userName, password);
            write(KEY_PASSWORDS, passwords.toString());
            // The name becomes the last one even when its password is being forgotten.
            write(KEY_LAST_USER_NAME, userName);
        } catch (JSONException e) {
            DorteRen.showLog("savePassword: ", e.toString());
        }
    }

    /** True once a quick-play login has succeeded on this device. */
    public boolean getStatusQuickPlay() {
        // parseBoolean(null) is false, so nothing stored reads as false; only "true", in any case,
        // reads as true.
        return Boolean.parseBoolean(read(KEY_STATUS_QUICK_PLAY));
    }

    public void saveStatusQuickPlay(boolean status) {
        write(KEY_STATUS_QUICK_PLAY, String.valueOf(status));
    }

    // ---- host callbacks

    public AuthCallback getAuthenListener() {
        return authenListener;
    }

    public void setAuthenListener(AuthCallback authenListener) {
        this.authenListener = authenListener;
    }

    public PaymentCallback getPaymentCallback() {
        return paymentCallback;
    }

    public void setPaymentCallback(PaymentCallback paymentCallback) {
        this.paymentCallback = paymentCallback;
    }

    public AdsCallback getAdsCallback() {
        return adsCallback;
    }

    /**
     * Opens the ad screen for the zone: with isAdsConfig the ads come from the configs, otherwise
     * they are fetched for the zone. The callback hears each ad shown, a failure and the close.
     */
    public void showAds(Activity activity, String zoneID, boolean isAdsConfig, AdsCallback adsCallback) {
        // The callback stays on the singleton, not in the Intent; a second showAds before the
        // first screen closes replaces it.
        this.adsCallback = adsCallback;
        Intent intent = new Intent(activity, AdsAuroraActivity.class);
        intent.putExtra("ZoneID", zoneID);
        intent.putExtra("isAdsConfig", isAdsConfig);
        activity.startActivity(intent);
    }

    public CreateOrderIDCallback getCreateOrderIDCallback() {
        return createOrderIDCallback;
    }

    // ---- ads

    /** The ids of the ads the user chose to skip. */
    public JSONArray getAdsSkip() {
        String json = read(KEY_ADS_SKIP);
        try {
            // A missing or corrupt stored list reads as no skipped ads.
            return json == null ? new JSONArray() : new JSONArray(json);
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /**
     * Drops every copy of idAds, then appends it once when skip, so each id is held at most once.
     * Example: ["3","7"] with ("3", true) gives ["7","3"]; then ("7", false) gives ["3"].
     */
    public void saveAdsSkip(String idAds, boolean skip) {
        JSONArray skipped = getAdsSkip();
        JSONArray result = new JSONArray();
        for (int i = 0; i < skipped.length(); i++) {
            String id = skipped.optString(i);
            if (!id.equals(idAds)) result.put(id);
        }
        if (skip) result.put(idAds);
        write(KEY_ADS_SKIP, result.toString());
    }

    /** The ads whose id is not marked skipped. */
    public ArrayList<AdsAurora> removeSkipAds(ArrayList<AdsAurora> ads) {
        ArrayList<AdsAurora> result = new ArrayList<>();
        // A null list gives an empty list, never null.
        if (ads == null) return result;
        List<String> skipped = new ArrayList<>();
        JSONArray array = getAdsSkip();
        for (int i = 0; i < array.length(); i++) skipped.add(array.optString(i));
        for (AdsAurora ad : ads) {
            // Ids are compared as text made by String.valueOf, so a skipped id must be saved in
            // that same form.
            if (!skipped.contains(String.valueOf(ad.getIdAds()))) result.add(ad);
        }
        return result;
    }

    // ---- payment

    /** The purchases not yet confirmed by the server (never null). */
    public JSONArray getInfoIAP() {
        String json = read(KEY_INFO_IAP);
        try {
            // A missing or corrupt stored list reads as no pending purchases.
            return json == null ? new JSONArray() : new JSONArray(json);
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /** Saving null forgets them all. */
    public void saveInfoIAP(JSONArray infoIAP) {
        write(KEY_INFO_IAP, infoIAP == null ? null : infoIAP.toString());
    }

    /** The configs' payment type (1, 2 or 3); 2 until the configs give one. */
    public int getTypePayment() {
        // Read once into a local so the check and the returned value come from the same object.
        // Example: configs with payment type 0, or no configs, give 2.
        Configs current = configs;
        return current != null && current.getTypePayment() > 0 ? current.getTypePayment() : 2;
    }

    public List<Package> getListPackage() {
        return listPackage;
    }

    public void saveListPackage(List<Package> listPackage) {
        this.listPackage = listPackage;
    }

    // ---- screens

    /** Opens the SDK screen for [action] ("sdk-login", "sdk-register", ...); force shows the login form. */
    public void logIn(Activity activity, String action, boolean force) {
        Intent intent = new Intent(activity, GGameActivity.class);
        // GGameActivity gets the whole Request under the "request" extra; for a login there is no
        // action data.
        intent.putExtra("request", new Request(action, force, null));
        activity.startActivity(intent);
    }

    /**
     * With UI the SDK screen logs out and stays on the login tab. Without UI the token is logged
     * out on the server and the user forgotten; the result goes to the auth callback either way.
     */
    public void logout(Activity activity, boolean showUI) {
        if (showUI) {
            logIn(activity, "sdk-logout", true);
            return;
        }
        User user = getUser();
        // The logout link comes from the configs, and this launch's fetch may not have returned
        // yet, so the configs saved earlier are used.
        Configs current = configs != null ? configs : getPreviousConfigs();
        // Without a token or configs there is nothing to send: the user is forgotten locally and
        // the host hears a successful logout.
        if (user == null || user.getAccessToken() == null || user.getAccessToken().isEmpty() || current == null) {
            clearUser();
            if (authenListener != null) authenListener.onLogoutSuccess();
            return;
        }
        // Kept in a local so the token sent is the one signed.
        String token = user.getAccessToken();
        String time = DateTimeUtils.INSTANCE.getCurrentTimeString();
        new AuthenPresenter().logout(token, DeviceUtils.INSTANCE.getDeviceID(activity), current.getUser_Logout(), time,
                HashUtils.getHashCodeLogout(token, time, DorteRen.getAppSecretKey()),
                (success, error) -> {
                    // On failure the stored user is kept, so isLogged stays true.
                    if (success) {
                        clearUser();
                        if (authenListener != null) authenListener.onLogoutSuccess();
                    } else if (authenListener != null) {
                        authenListener.onLogoutFail(error == null ? null : error.getMessage());
                    }
                    return Unit.INSTANCE;
                });
    }

    /**
     * Opens the payment screen for the logged-in user's token with the game's order.
     */
    public void paymentIAP(Activity activity, String productId, String orderID, String serverId, String roleID,
                           String roleName, String otherData, boolean continuePayment) {
        ParamsIAP paramsIAP = new ParamsIAP();
        User user = getUser();
        // With no stored user the token goes as null.
        paramsIAP.setAccessToken(user == null ? null : user.getAccessToken());
        paramsIAP.setPackageId(productId);
        paramsIAP.setOrderId(orderID);
        paramsIAP.setServerId(serverId);
        paramsIAP.setRoleID(roleID);
        paramsIAP.setRoleName(roleName);
        paramsIAP.setOtherData(otherData);
        paramsIAP.setContinueAfterLogin(continuePayment);
        Intent intent = new Intent(activity, GGameActivity.class);
        intent.putExtra("request", new Request("sdk-payment", false, paramsIAP));
        activity.startActivity(intent);
    }

    /**
     * Opens the delete-account request screen for the logged-in user. showUI as in logout: the
     * account and the note come from the screen, so without it there is nothing to send.
     */
    public void requestDeleteAccount(Activity activity, boolean showUI) {
        // Without UI nothing is sent and no callback is called.
        if (showUI) activity.startActivity(new Intent(activity, DeleteAccountRequestActivity.class));
    }

    // ---- callback types

    public interface AuthCallback {
        void onLoginSuccess(LoginResult loginResult);

        void onLoginFail(String message);

        void onLogoutSuccess();

        void onLogoutFail(String message);

        void onCancel();

        void onSyncSuccess(LoginResult loginResult);

        void onSyncCancel(LoginResult loginResult);
    }

    public interface PaymentCallback {
        void onPaymentSuccess(IAPGameResult result);

        void onPaymentFail(String message);

        void onCancel();
    }

    public interface AdsCallback {
        void onShow(AdsAurora ads);

        void onClose();

        void onFailed(String message);
    }

    /** Gives the game's order id for a package the user picked. */
    public interface CreateOrderIDCallback {
        String onCreateOrderID();
    }
}
