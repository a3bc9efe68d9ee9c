/*
 * Installs MultiDex in attachBaseContext, before onCreate runs, so classes in secondary dex files
 * can load.
 */
package com.gg016.thuongco;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

public class AuroraApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
