// Stand-in for Amazon Publisher Services (ad service): the app's registration and MRAID settings, logged
// under tag Amazon. Bids are answered only once an app id is registered.
package com.amazon.device.ads;

import android.content.Context;
import android.util.Log;

public class AdRegistration {
    public static String appId;

    /**
     * This only logs and records the app id, unlike Amazon's, which initializes the SDK.
     */
    public static AdRegistration getInstance(String appId, Context context) {
        Log.i("Amazon", "register " + appId);
        AdRegistration.appId = appId;
        return new AdRegistration();
    }

    public static void setMRAIDSupportedVersions(String[] versions) {
        Log.i("Amazon", "MRAID versions " + String.join(",", versions));
    }

    public static void setMRAIDPolicy(MRAIDPolicy policy) {
        Log.i("Amazon", "MRAID policy " + policy);
    }
}
