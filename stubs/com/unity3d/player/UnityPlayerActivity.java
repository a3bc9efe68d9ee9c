// Stand-in for the Unity engine's player activity (com.unity3d.player, not served by any registry).
// The real one hosts the Unity player view; this one is a plain Activity that keeps
// UnityPlayer.currentActivity pointing at the running game activity, so the project's code can run.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        UnityPlayer.currentActivity = this;
    }
}
