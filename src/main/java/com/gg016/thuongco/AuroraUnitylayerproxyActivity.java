/*
 * Bridges a Unity game to the account SDK reached through DorteRen and AccountManager. onCreate
 * initialises the SDK and registers auth and payment callbacks on the AccountManager singleton.
 * Unity calls the public request methods to log in, pay, log out or delete the account, and the
 * results come back through CallUnityFunc as UnitySendMessage calls. Nothing reaches Unity until
 * setUnityGameObjectName has set a non-empty target. Login success sends the user as JSON, payment
 * outcomes send JSON with payResult, login failure forwards the SDK message, and the other
 * outcomes send fixed strings or only log.
 */
package com.gg016.thuongco;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.dorteren.android.AccountManager;
import com.dorteren.android.DorteRen;
import com.dorteren.android.models.IAPGameResult;
import com.dorteren.android.models.LoginResult;
import com.dorteren.android.models.User;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AuroraUnitylayerproxyActivity extends UnityPlayerActivity implements Handler.Callback  {
    private static final String TAG = "unity.support";
    /**
     * The Unity GameObject that receives SDK messages. While it is null or empty, every callback
     * result is dropped.
     */
    public String _gameobjectName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The getApplicationInfo result is discarded; its NameNotFoundException only decides
        // whether sdkInitialize runs. The callbacks are registered afterwards whether or not
        // initialisation ran.
        try {
            getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            DorteRen.sdkInitialize(this, "", "", "", "", null);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        initSdkCallbacks();
        FirebaseAnalytics.getInstance(this);
    }

    private void initSdkCallbacks() {

        // The sync events are only logged. Login, logout and cancel are forwarded to Unity.
        AccountManager.AuthCallback authCallback= new AccountManager.AuthCallback() {
            @Override
            public void onSyncCancel(LoginResult loginResult) {
                Log.i(TAG,"cancel syncAccount");
            }

            @Override
            public void onSyncSuccess(LoginResult loginResult) {
                Log.i(TAG,"sync successfull");
            }

            @Override
            public void onLoginSuccess(LoginResult loginResult) {
                Log.i(TAG,"OnSdkMessage_Login_Success");
                // The payload is the user JSON read from AccountManager at the moment of success.
                CallUnityFunc("OnSdkMessage_Login_Success",GetUserDataInfo());

            }

            @Override
            public void onLoginFail(String message) {
                Log.i(TAG,"OnSdkMessage_Login_Failed");
                CallUnityFunc("OnSdkMessage_Login_Failed",message);
            }

            @Override
            public void onLogoutSuccess() {
                Log.i(TAG, "OnSdkMessage_Logout_Success");
                CallUnityFunc("OnSdkMessage_Logout_Success", "logoutSuccess");

            }

            @Override
            public void onLogoutFail(String message) {
                Log.i(TAG, "OnSdkMessage_Logout_Failed");
                // A fixed string is sent instead of the failure text message.
                CallUnityFunc("OnSdkMessage_Logout_Failed", "logoutFail");
            }

            @Override
            public void onCancel() {
                Log.i(TAG, "OnSdkMessage_Login_Cancel");
                // A login cancel arrives under the Login_Cancel method with the payload
                // "logoutCancel".
                CallUnityFunc("OnSdkMessage_Login_Cancel", "logoutCancel");

            }
        };

        AccountManager.getInstance().setAuthenListener(authCallback);


        AccountManager.PaymentCallback paymentCallback=new AccountManager.PaymentCallback() {
            @Override
            public void onPaymentSuccess(IAPGameResult iapGameResult) {
                Log.i(TAG,"Aurora Charge success");
                JSONObject json=new JSONObject();

                try {
                    json.put("payResult","success");
                    // The order id from the result is sent under the key "point".
                    json.put("point",iapGameResult.getOrderID());
                    CallUnityFunc("OnSdkMessage_PayResult_Success",json.toString());
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void onPaymentFail(String message) {
                Log.i(TAG,"Aurora Charge failed："+ message);
                try {
                    JSONObject json=new JSONObject();
                    json.put("payResult","failed");
                    CallUnityFunc("OnSdkMessage_PayResult_Failed",json.toString());
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void onCancel() {
                // A cancel reaches Unity as a failed payment whose payResult is "cancel".
                Log.i(TAG,"Aurora Charge cancel");
                try {
                    JSONObject json=new JSONObject();
                    json.put("payResult","cancel");
                    CallUnityFunc("OnSdkMessage_PayResult_Failed",json.toString());
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        };
        AccountManager.getInstance().setPaymentCallback(paymentCallback);
    }

    /**
     * Serialises the current AccountManager user into a flat JSON string; these keys, including
     * "avata", are what Unity receives. user must not be null. A null getter value leaves that key
     * out, because org.json removes a key when it is put with null.
     */
    private String GetUserDataInfo() {
        User user = AccountManager.getInstance().getUser();

        try {
            JSONObject json=new JSONObject();

            json.put("token",user.getAccessToken());
            json.put("address",user.getAddress());
            json.put("avata",user.getAvata());
            json.put("birthDay",user.getBirthDay());
            json.put("displayName",user.getDisplayName());
            json.put("fbId",user.getFbId());
            json.put("gender",user.getGender());
            json.put("isSave",user.isSave());
            json.put("isSyn",user.isSyn());
            json.put("primaryMobile",user.getPrimaryMobile());
            json.put("userId",user.getUserId());
            json.put("userName",user.getUserName());
            return json.toString();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public boolean isUserLogged() {
        return AccountManager.getInstance().isLogged();
    }

    public void requestLogin() {
        // Nothing is returned; Unity learns the outcome from the auth callbacks registered in
        // initSdkCallbacks.
        AccountManager.getInstance().logIn(this, "sdk-login", false);
    }

    public void requestPay(String productId, String orderID, String serverId, String roleID, String roleName, String otherData) {
        Log.i(TAG, "Pay================");
        // Logs every argument, then starts the IAP flow with continuePayment set to true. An
        // exception thrown here is only logged, so Unity receives no payment message for it.
        Log.i(TAG, "[paymentIAP] productId:" + productId + ",orderId:" + orderID + ",serverId:" + serverId + ",roleID:" + roleID + ",roleName:" + roleName + ",otherData:" + otherData+ ",continuePayment:true");
        try {
            AccountManager.getInstance().paymentIAP(this, productId, orderID, serverId, roleID, roleName, otherData, true);
        } catch (Exception e) {
            e.toString();
            Log.e(TAG, "[payment] " + e.toString());
        }
    }

    public void requestLogout(boolean isShowUI)
    {
        AccountManager.getInstance().logout(this, isShowUI);
    }

    public void requestDeleteUserAccount()
    {
        AccountManager.getInstance().requestDeleteAccount(this, true);
    }

    public void SetDebugEnabledState(boolean isShowDebug)
    {
        DorteRen.setIsDebugEnabled(isShowDebug);
    }

    public void setUnityGameObjectName(String name) {
        _gameobjectName = name;
    }

    /**
     * UnitySendMessage finds the GameObject by name and calls methodFunc with one string argument.
     * The guard drops any message sent before a target name is set.
     */
    public void CallUnityFunc(String methodFunc, String methodParams) {
        if (!TextUtils.isEmpty(this._gameobjectName)) {
            UnityPlayer.UnitySendMessage(_gameobjectName, methodFunc, methodParams);
        }
    }
}
