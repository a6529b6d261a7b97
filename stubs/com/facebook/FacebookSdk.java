// Stand-in for the Facebook SDK (ad attribution service): the settings it receives, logged under tag Facebook.
package com.facebook;

import android.util.Log;

public final class FacebookSdk {
    public static void setAutoLogAppEventsEnabled(boolean enabled) {
        Log.i("Facebook", "autoLogAppEvents " + enabled);
    }

    public static void setAutoInitEnabled(boolean enabled) {
        Log.i("Facebook", "autoInit " + enabled);
    }

    /**
     * This only logs, whereas Facebook's SDK starts itself here.
     */
    public static void fullyInitialize() {
        Log.i("Facebook", "fullyInitialize");
    }
}
