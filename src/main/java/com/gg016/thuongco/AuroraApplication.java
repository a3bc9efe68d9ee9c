package com.gg016.thuongco;

import android.app.Application;

import androidx.multidex.MultiDex;

/**
 * Application class that installs MultiDex so classes beyond the first dex file can load.
 */
public class AuroraApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
    }
}
