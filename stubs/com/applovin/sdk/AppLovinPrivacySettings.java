// Stand-in for the AppLovin MAX SDK (ad service): the consent setting, logged under tag AppLovin.
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

public class AppLovinPrivacySettings {
    /**
     * This only logs, whereas AppLovin keeps the consent setting.
     */
    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
        Log.i("AppLovin", "hasUserConsent " + hasUserConsent);
    }
}
