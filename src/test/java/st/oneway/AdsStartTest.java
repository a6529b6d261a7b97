/*
 * Checks when and in what order the three ad formats start. A first session loads rewarded at once
 * and delays interstitial and banner, each of which waits for an Amazon bid. A later session
 * initialises AppLovin once, and google_cmp makes a stored consent answer gate the ads. Remote
 * config keys override the resource settings, and the parsed values are read back from MaxManager.
 */
package st.oneway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.android.ump.UserMessagingPlatform;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.Locale;

import st.oneway.max.MaxManager;

/** Ads start after remote config, behind consent when google_cmp is on. */
public class AdsStartTest extends PluginTest {

    @Test
    public void firstSessionStartsRewardedAtOnceThenInterstitialAndBanner() {
        // No laterSession call here, so this start counts as the first session.
        start();
        waitFor(() -> !unity("OnCountryCode").isEmpty());
        assertEquals(Locale.getDefault().getCountry(), unity("OnCountryCode").get(0));
        assertTrue(logs("Amazon").contains("register placeholder-amazon-app-id"));

        waitFor(() -> !unity("OnRewardedLoaded").isEmpty());
        // Interstitial and banner still wait out the first-session delay, while rewarded has
        // already loaded.
        assertTrue(unity("OnInterstitialLoaded").isEmpty());
        assertFalse(logs("AppLovin").contains("banner-unit loadAd"));

        // After the one-second first-session delays, each load follows its Amazon bid.
        waitFor(() -> !unity("OnInterstitialLoaded").isEmpty() && logs("AppLovin").contains("banner-unit startAutoRefresh"));
        assertTrue(logs("Amazon").contains("bid [amazon-interstitial-slot@320x480]"));
        // The bid result must be set as a local extra before the banner's loadAd is logged.
        assertTrue(logs("AppLovin").indexOf("banner-unit loadAd") > logs("AppLovin").indexOf("banner-unit localExtra amazon_ad_response=bid [amazon-banner-slot@320x50]"));
    }

    @Test
    public void laterSessionStartsAllThreeAtOnce() {
        startAds();
        // startAds waits for all three ads, yet AppLovin logs only one initialize.
        assertEquals(1, logs("AppLovin").stream().filter(m -> m.startsWith("initialize")).count());
    }

    @Test
    public void consentGatesTheAds() {
        remote("google_cmp", "true");
        // The consent form answers with a refusal.
        UserMessagingPlatform.userConsents = false;
        start();
        // Waits until the answer is written to the ump_consent preferences, then idles so that any
        // ad start would already have run.
        waitFor(() -> activity.getSharedPreferences("ump_consent", Context.MODE_PRIVATE).contains("consent"));
        idle();
        assertNull(MaxManager.instance);

        // The next session asks no more: the kept refusal still holds the ads back.
        UserMessagingPlatform.userConsents = true;
        ShadowLog.clear();
        start();
        idle();
        assertNull(MaxManager.instance);
    }

    @Test
    public void consentGivenNowOrEarlierStartsOneManager() {
        remote("google_cmp", "true");
        laterSession();
        start();
        // OnCountryCode appears once the ads start, so it marks the manager's start.
        waitFor(() -> !unity("OnCountryCode").isEmpty());

        // Consent kept from the earlier session starts ads at once, and the form's answer adds no second manager.
        ShadowLog.clear();
        start();
        waitFor(() -> !unity("OnCountryCode").isEmpty());
        idle();
        // The log was cleared before the second start, so one entry means one start in that
        // session.
        assertEquals(1, unity("OnCountryCode").size());
    }

    @Test
    public void remoteKeysOverrideTheResourceSettings() {
        // Values arrive as strings: "false", "0", "no" and "off" all read as false, and the delay
        // strings become ints.
        remote("capping", "90", "show_interstitial", "false", "show_banner", "0", "banner_controlled_by_unity", "true",
                "banner_first_session", "no", "interstitial_first_session", "off",
                "ad_delay_first_session", "7", "ad_delay_first_session_banner", "9");
        start();
        waitFor(() -> MaxManager.instance != null);
        MaxManager ads = MaxManager.instance;
        assertEquals(90L, (long) ads.capping);
        assertFalse(ads.show_interstitial);
        assertFalse(ads.show_banner);
        // With banner_controlled_by_unity true, the banner stays hidden until Unity shows it.
        assertTrue(ads.bannerHidden);
        assertFalse(ads.bannerOnFirstSession);
        assertFalse(ads.interstitialOnFirstSession);
        assertEquals(7, ads.adDelayFirstSession);
        assertEquals(9, ads.adDelayFirstSessionBanner);
    }

    @Test
    public void unsetRemoteKeysKeepTheResourceSettings() {
        start();
        waitFor(() -> MaxManager.instance != null);
        MaxManager ads = MaxManager.instance;
        // With no remote keys, these are the values from the app's resources.
        assertEquals(30L, (long) ads.capping);
        assertTrue(ads.show_interstitial);
        assertTrue(ads.show_banner);
        assertFalse(ads.bannerHidden);
        assertTrue(ads.bannerOnFirstSession);
        assertTrue(ads.interstitialOnFirstSession);
        assertEquals(1, ads.adDelayFirstSession);
        assertEquals(1, ads.adDelayFirstSessionBanner);
    }
}
