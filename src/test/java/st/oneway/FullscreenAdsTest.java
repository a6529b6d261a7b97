/*
 * Shows interstitial and rewarded ads through OWSManager or MaxManager and counts exact AppLovin
 * log lines. This checks capping between shows, the reload after each close, retry timing for
 * failed loads, the rewarded close when nothing is ready, and whether an Amazon bid comes before
 * the load.
 */
package st.oneway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.amazon.device.ads.AdRegistration;
import com.applovin.sdk.AppLovinSdk;

import org.junit.Test;

import java.time.Duration;

import st.oneway.manager.OWSManager;
import st.oneway.max.Interstitial;
import st.oneway.max.MaxManager;

/** Interstitial and rewarded ads, their capping, reloads and Amazon bids. */
public class FullscreenAdsTest extends PluginTest {

    /**
     * Counts log lines equal to the message, not lines that merely contain it.
     */
    private static long count(String tag, String message) {
        return logs(tag).stream().filter(message::equals).count();
    }

    private static void uncap() {
        // lastAdTime is in seconds, so moving it capping seconds back makes the capping window
        // just elapsed; with capping 30 it becomes now minus 30.
        MaxManager.instance.lastAdTime = System.currentTimeMillis() / 1000 - MaxManager.instance.capping;
    }

    @Test
    public void interstitialShowsAndReloads() {
        OWSManager manager = startAds();
        manager.ShowInterstitial();
        // The second OnInterstitialLoaded comes from the reload after the ad closes.
        waitFor(() -> unity("OnInterstitialLoaded").size() == 2);
        assertEquals(1, count("AppLovin", "interstitial-unit showAd ready=true"));
    }

    @Test
    public void rewardedCompletesAndCloses() {
        OWSManager manager = startAds();
        manager.ShowRewarded();
        waitFor(() -> unity("OnRewardedLoaded").size() == 2);
        assertEquals("success", unity("OnRewardedCompleted").get(0));
        assertEquals(1, unity("OnRewardedClosed").size());
    }

    @Test
    public void cappingHoldsInterstitialsBetweenAds() {
        OWSManager manager = startAds();
        manager.ShowInterstitial();
        waitFor(() -> unity("OnInterstitialLoaded").size() == 2);
        // Shown again right away, still within capping, so no second showAd is logged.
        manager.ShowInterstitial();
        idle();
        assertEquals(1, count("AppLovin", "interstitial-unit showAd ready=true"));

        uncap();
        manager.ShowInterstitial();
        waitFor(() -> unity("OnInterstitialLoaded").size() == 3);
        assertEquals(2, count("AppLovin", "interstitial-unit showAd ready=true"));

        // A rewarded close restarts the capping too.
        uncap();
        // Closing the rewarded ad resets lastAdTime, so the interstitial right after it is capped
        // again.
        manager.ShowRewarded();
        waitFor(() -> unity("OnRewardedClosed").size() == 1);
        manager.ShowInterstitial();
        idle();
        assertEquals(2, count("AppLovin", "interstitial-unit showAd ready=true"));
    }

    @Test
    public void interstitialOffShowsNothing() {
        remote("show_interstitial", "false");
        OWSManager manager = start();
        waitFor(() -> !unity("OnRewardedLoaded").isEmpty());
        manager.ShowInterstitial();
        idle();
        // With show_interstitial off, not even an interstitial load is logged.
        assertTrue(logs("AppLovin").stream().noneMatch(m -> m.startsWith("interstitial-unit")));
    }

    @Test
    public void failedLoadsRetryWithGrowingDelays() {
        // Every load now fails.
        AppLovinSdk.fill = false;
        laterSession();
        start();
        waitFor(() -> count("AppLovin", "interstitial-unit loadAd") == 1);
        idle();
        // The first retry comes 2 s after the failure: 1999 ms gives nothing and the next
        // millisecond gives load 2. The second retry then waits 4 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertEquals(1, count("AppLovin", "interstitial-unit loadAd"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(2, count("AppLovin", "interstitial-unit loadAd"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3999));
        assertEquals(2, count("AppLovin", "interstitial-unit loadAd"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(3, count("AppLovin", "interstitial-unit loadAd"));

        // A success resets the back-off: the next failure retries after 2 s again.
        AppLovinSdk.fill = true;
        // Loads succeed again, and within 8 s the pending retry runs and the interstitial loads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(1, unity("OnInterstitialLoaded").size());
        AppLovinSdk.fill = false;
        MaxManager.instance.ShowInterstitial();
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Six loads: three failures, the successful retry, the reload after the show, and that
        // reload's retry 2 s later.
        assertEquals(6, count("AppLovin", "interstitial-unit loadAd"));
    }

    @Test
    public void rewardedNotReadyClosesAtOnceAndLoadsOnce() {
        AppLovinSdk.fill = false;
        laterSession();
        OWSManager manager = start();
        waitFor(() -> count("AppLovin", "rewarded-unit loadAd") == 1);
        idle();

        manager.ShowRewarded();
        // The rewarded close reaches Unity at once, and a fresh load starts.
        assertEquals(1, unity("OnRewardedClosed").size());
        assertEquals(2, count("AppLovin", "rewarded-unit loadAd"));
        // That load is pending: a second show closes again but starts no second load.
        manager.ShowRewarded();
        assertEquals(2, unity("OnRewardedClosed").size());
        assertEquals(2, count("AppLovin", "rewarded-unit loadAd"));
    }

    @Test
    public void amazonBidComesBeforeTheLoad() {
        startAds();
        // An empty Amazon slot loads straight away, with no bid.
        new Interstitial("direct-unit", "");
        assertEquals(1, count("AppLovin", "direct-unit loadAd"));

        new Interstitial("bid-unit", "bid-slot");
        // With a slot, the load waits for the bid, which arrives on the looper.
        assertEquals(0, count("AppLovin", "bid-unit loadAd"));
        idle();
        assertEquals(1, count("AppLovin", "bid-unit localExtra amazon_ad_response=bid [bid-slot@320x480]"));
        assertEquals(1, count("AppLovin", "bid-unit loadAd"));

        // Without an app id the bid fails; the error is set as a local extra and the load still
        // runs.
        AdRegistration.appId = null;
        new Interstitial("failed-unit", "failed-slot");
        idle();
        assertEquals(1, count("AppLovin", "failed-unit localExtra amazon_ad_error=error no app id registered"));
        assertEquals(1, count("AppLovin", "failed-unit loadAd"));
    }
}
