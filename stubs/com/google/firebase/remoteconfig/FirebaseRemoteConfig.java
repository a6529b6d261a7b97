// Stand-in for Firebase Remote Config (not served here). serverValues is what the console holds;
// fetchAndActivate activates a copy of it, and the getters read the activated copy.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class FirebaseRemoteConfig {
    public static final Map<String, String> serverValues = new HashMap<>();
    private static final Set<String> TRUE = Set.of("1", "true", "t", "yes", "y", "on");

    private final Map<String, String> active = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return new FirebaseRemoteConfig();
    }

    /**
     * Ignores the settings, unlike Firebase, which applies the fetch interval and timeout.
     */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    /**
     * Copies serverValues at once, with none of the fetch throttling that Firebase applies.
     */
    public Task<Boolean> fetchAndActivate() {
        boolean changed = !active.equals(serverValues);
        active.clear();
        active.putAll(serverValues);
        return Tasks.forResult(changed);
    }

    public Map<String, FirebaseRemoteConfigValue> getAll() {
        Map<String, FirebaseRemoteConfigValue> all = new HashMap<>();
        for (Map.Entry<String, String> entry : active.entrySet())
            all.put(entry.getKey(), entry::getValue);
        return all;
    }

    public String getString(String key) {
        return active.getOrDefault(key, "");
    }

    public boolean getBoolean(String key) {
        return TRUE.contains(getString(key).toLowerCase());
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
