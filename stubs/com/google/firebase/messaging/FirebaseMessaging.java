// Stand-in for Firebase Cloud Messaging (Google's servers): the token is made once per install and
// kept in the app's preferences.
package com.google.firebase.messaging;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {
    public static FirebaseMessaging getInstance() {
        return new FirebaseMessaging();
    }

    /**
     * Makes a random token on the device, unlike Firebase, which gets the token from its messaging
     * servers.
     */
    public Task<String> getToken() {
        SharedPreferences preferences = ActivityThread.currentApplication()
                .getSharedPreferences("firebase_messaging", Context.MODE_PRIVATE);
        String token = preferences.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID() + ":" + UUID.randomUUID();
            preferences.edit().putString("token", token).apply();
        }
        return Tasks.forResult(token);
    }
}
