// Stand-in for the AppLovin MAX SDK (ad service): the start, logged under tag AppLovin, calls back on the
// main looper with the country of the device locale. fill and revenue (USD a paid impression) are the ad server's answers.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Locale;

public class AppLovinSdk {
    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static boolean fill = true;
    public static double revenue = 0.0015;

    private static final AppLovinSdk instance = new AppLovinSdk();
    private AppLovinSdkConfiguration configuration;

    public static AppLovinSdk getInstance(Context context) {
        return instance;
    }

    public void initialize(AppLovinSdkInitializationConfiguration config, SdkInitializationListener listener) {
        Log.i("AppLovin", "initialize " + config.sdkKey + " " + config.mediationProvider);
        // Takes the country from the device locale, unlike AppLovin, which gets it from its
        // servers.
        configuration = new AppLovinSdkConfiguration(Locale.getDefault().getCountry());
        post(() -> listener.onSdkInitialized(configuration));
    }

    public AppLovinSdkConfiguration getConfiguration() {
        return configuration;
    }

    /** Every callback of the stand-in runs later on the main looper, as the SDK's do. */
    public static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
