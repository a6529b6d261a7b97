/*
 * Base for the Robolectric tests. Before each test it clears remote config values, Firestore
 * documents and the static instances, and it sets ads to fill at 0.0015 with consent given. It
 * also builds an activity whose onewaystreet preferences hold the plug-in's session state. Tests
 * start managers with start or startAds, advance the main looper with waitFor or idle, and read
 * results from log tags.
 */
package st.oneway;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import st.oneway.adjust.AdjustManager;
import st.oneway.manager.OWSManager;
import st.oneway.max.MaxManager;

/** Hosts the plug-in as Unity does, with the stand-ins' server answers reset for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTest {
    protected Activity activity;
    protected SharedPreferences preferences;
    /**
     * Wall-clock time of the last start, which settle measures from.
     */
    private long startedAt;

    @Before
    public void host() {
        FirebaseRemoteConfig.serverValues.clear();
        FirebaseFirestore.documents.clear();
        AppLovinSdk.fill = true;
        AppLovinSdk.revenue = 0.0015;
        UserMessagingPlatform.userConsents = true;
        Adjust.attribution = null;
        // Cleared so that no manager from an earlier test stays reachable through the statics.
        OWSManager.instance = null;
        MaxManager.instance = null;
        AdjustManager.instance = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        preferences = activity.getSharedPreferences("onewaystreet", Context.MODE_PRIVATE);
    }

    /** Remote config as the console holds it: key, value, key, value... */
    protected static void remote(String... keyValues) {
        // Reads the arguments in pairs; an odd number of arguments throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keyValues.length; i += 2)
            FirebaseRemoteConfig.serverValues.put(keyValues[i], keyValues[i + 1]);
    }

    /** Makes the next start a later session of an install made now. */
    protected void laterSession() {
        // A stored session count of 1 makes the next start the second session, as StartUpTest sees
        // the count become 2.
        preferences.edit().putInt("session", 1).putLong("install_t", System.currentTimeMillis()).commit();
    }

    /** Lets a first session's delayed ads start before the next test. */
    @After
    public void settle() {
        // Only a first session that has a MaxManager needs the wait.
        if (MaxManager.instance == null || !OWSManager.instance.isFirstLaunch) return;
        // 1500 ms after start covers the one-second first-session delays with some margin.
        long end = startedAt + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Creates the manager as Unity does and waits until Unity has the remote config. */
    protected OWSManager start() {
        startedAt = System.currentTimeMillis();
        OWSManager manager = new OWSManager();
        waitFor(() -> !unity("RemoteConfigCallback").isEmpty());
        return manager;
    }

    /** Starts a later session and waits until its three ads are loaded. */
    protected OWSManager startAds() {
        laterSession();
        OWSManager manager = start();
        waitFor(() -> !unity("OnInterstitialLoaded").isEmpty() && !unity("OnRewardedLoaded").isEmpty()
                && logs("AppLovin").contains("banner-unit startAutoRefresh"));
        return manager;
    }

    /** Runs the main looper and the plug-in's threads until the condition holds (5 s at most). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each round idles the main looper and then sleeps 10 ms, so the plug-in's other
            // threads can post work.
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The condition is checked once more, so a wait that succeeds right at the deadline still
        // passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What Unity received for the method, one entry a message. */
    protected static List<String> unity(String method) {
        // Each message has the form OWSManager.method(argument), and the argument is cut out by
        // dropping the prefix and the last character.
        String prefix = "OWSManager." + method + "(";
        return logs("Unity").stream().filter(m -> m.startsWith(prefix))
                .map(m -> m.substring(prefix.length(), m.length() - 1)).collect(Collectors.toList());
    }

    protected static List<String> logs(String tag) {
        // Keeps only the message text, in logging order.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }
}
