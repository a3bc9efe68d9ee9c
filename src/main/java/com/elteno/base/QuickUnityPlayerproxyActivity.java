package com.elteno.base;

import android.os.Bundle;

import com.quicksdk.Sdk;
import com.unity3d.player.UnityPlayerActivity;

/**
 * Unity activity for games published through QuickSDK: attaches QuickSDK to the activity with the
 * app's settings; the game gives its product code and key.
 */
public abstract class QuickUnityPlayerproxyActivity extends UnityPlayerActivity {

    public abstract String getProductCode();

    public abstract String getProductKey();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the Unity activity is set up before QuickSDK attaches to
        // it.
        Sdk.getInstance().onCreate(this);
    }
}
