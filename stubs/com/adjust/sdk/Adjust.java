// Stand-in for the Adjust SDK (ad attribution service): what it receives is logged under tag Adjust.
// attribution is what Adjust's server would send: when set, initSdk delivers it to the listener.
package com.adjust.sdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class Adjust {
    public static AdjustAttribution attribution;

    public static void initSdk(AdjustConfig config) {
        Log.i("Adjust", "initSdk " + config.appToken + " " + config.environment);
        AdjustAttribution sent = attribution;
        if (sent != null && config.attributionListener != null)
            new Handler(Looper.getMainLooper()).post(() -> config.attributionListener.onAttributionChanged(sent));
    }

    /**
     * This only logs the token, unlike Adjust, which sends the event to its servers.
     */
    public static void trackEvent(AdjustEvent event) {
        Log.i("Adjust", "trackEvent " + event.eventToken);
    }
}
