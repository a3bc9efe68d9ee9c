package com.elteno.base;

import android.os.Bundle;

import com.quicksdk.Sdk;
import com.unity3d.player.UnityPlayerActivity;

/**
 * Unity activity for games published through QuickSDK: attaches QuickSDK to the activity,
 * initialises it with the game's product code and key, and forwards the activity's lifecycle.
 */
public abstract class QuickUnityPlayerproxyActivity extends UnityPlayerActivity {

    public abstract String getProductCode();

    public abstract String getProductKey();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Sdk.getInstance().onCreate(this);
        Sdk.getInstance().init(this, getProductCode(), getProductKey());
    }

    @Override
    protected void onResume() {
        super.onResume();
        Sdk.getInstance().onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Sdk.getInstance().onDestroy(this);
    }
}
