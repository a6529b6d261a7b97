// Stand-in for Firebase Analytics (Google's servers): events and user properties are logged under tag Analytics;
// the app instance id is made once and kept in the app's preferences.
package com.google.firebase.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public final class FirebaseAnalytics {
    public static final class Param {
        public static final String AD_PLATFORM = "ad_platform";
        public static final String AD_SOURCE = "ad_source";
        public static final String AD_FORMAT = "ad_format";
        public static final String AD_UNIT_NAME = "ad_unit_name";
        public static final String VALUE = "value";
        public static final String CURRENCY = "currency";
    }

    public static final class Event {
        public static final String AD_IMPRESSION = "ad_impression";
    }

    private final SharedPreferences preferences;

    private FirebaseAnalytics(Context context) {
        preferences = context.getSharedPreferences("firebase_analytics", Context.MODE_PRIVATE);
    }

    /**
     * Returns a new object on each call, unlike Firebase, which returns one shared instance.
     */
    public static FirebaseAnalytics getInstance(Context context) {
        return new FirebaseAnalytics(context);
    }

    /**
     * This only logs, unlike Firebase, which queues the event for upload to Google Analytics.
     */
    public void logEvent(String name, Bundle params) {
        Log.i("Analytics", "event " + name + (params == null ? "" : " " + params));
    }

    public void setUserProperty(String name, String value) {
        Log.i("Analytics", "userProperty " + name + "=" + value);
    }

    public Task<String> getAppInstanceId() {
        String id = preferences.getString("app_instance_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("app_instance_id", id).apply();
        }
        return Tasks.forResult(id);
    }
}
