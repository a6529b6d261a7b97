// Stand-in for Google's User Messaging Platform (consent service, not served here): the form asks the
// user once (the answer is userConsents), keeps the answer and calls back with no error.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UserMessagingPlatform {
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }

    /** The user's answer to the consent form. */
    public static boolean userConsents = true;

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(context);
    }

    /**
     * Shows no form and stores userConsents on the first call only, whereas UMP shows a real form.
     */
    public static void loadAndShowConsentFormIfRequired(Activity activity, OnConsentFormDismissedListener listener) {
        ConsentInformation information = getConsentInformation(activity);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!information.preferences.contains("consent"))
                information.preferences.edit().putBoolean("consent", userConsents).commit();
            listener.onConsentFormDismissed(null);
        });
    }
}
