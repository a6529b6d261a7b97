/*
 * Runs OWSManager under Robolectric. UnityPlayer.currentActivity is set to a started Activity
 * before the manager is built, because the manager is created after it. Start-up is given three
 * seconds, then a banner, an interstitial and a rewarded ad are asked for. The main looper is
 * pumped between the calls so that posted callbacks run. Nothing is asserted: the outcome shows
 * only in the log.
 */
package st.oneway;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import st.oneway.manager.OWSManager;

/**
 * The start: does Unity's part and no more. Unity runs the game in an Activity, creates the
 * plug-in's manager and calls it as a game would; the plug-in's answers show in the log.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void run() throws InterruptedException {
        // Prints every Log call to standard output, which is where the plug-in's answers can be
        // read.
        ShadowLog.stream = System.out;
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();

        OWSManager manager = new OWSManager();
        // Start-up: the advertising id lookup, remote config and the first session's ad delays.
        runFor(3000);

        manager.ShowBanner();
        manager.ShowInterstitial();
        runFor(500);
        manager.ShowRewarded();
        runFor(500);
    }

    /** Lets the main looper and the plug-in's background threads run, as Unity's player would. */
    static void runFor(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20))
            shadowOf(Looper.getMainLooper()).idle();
    }
}
