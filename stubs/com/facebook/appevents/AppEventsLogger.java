// Stand-in for the Facebook SDK's app events: activateApp, logged under tag Facebook.
package com.facebook.appevents;

import android.app.Application;
import android.util.Log;

public class AppEventsLogger {
    /**
     * This only logs, whereas Facebook records an app activation.
     */
    public static void activateApp(Application application) {
        Log.i("Facebook", "activateApp " + application.getPackageName());
    }
}
