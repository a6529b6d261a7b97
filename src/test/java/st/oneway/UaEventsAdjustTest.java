/*
 * Turns on Adjust through remote config and checks the ua_events entries. Each entry fires one
 * Adjust event and one analytics cpe_ event, triggered by level, ad revenue or hours since
 * install. It also checks how an attribution's network and campaign become at most one analytics
 * user property per network.
 */
package st.oneway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

import st.oneway.adjust.AdjustManager;
import st.oneway.manager.OWSManager;

/** UA events tracked through Adjust, and Adjust's attribution. */
public class UaEventsAdjustTest extends PluginTest {

    private static List<String> tracked() {
        return logs("Adjust").stream().filter(m -> m.startsWith("trackEvent")).collect(Collectors.toList());
    }

    private static List<String> networkProperties() {
        // Leaves only the network properties by dropping the first-open day property.
        return logs("Analytics").stream().filter(m -> m.startsWith("userProperty") && !m.contains("ows_first_open_day"))
                .collect(Collectors.toList());
    }

    private void installedHoursAgo(int hours) {
        // Session 1 makes this a later session, and install_t is moved back by the given number of
        // hours.
        preferences.edit().putInt("session", 1).putLong("install_t", System.currentTimeMillis() - hours * 3600000L).commit();
    }

    @Test
    public void eventsFireOnceByLevelRevenueAndDays() {
        // Each entry reads name:level/hours/revenue; 30 hours since install meet the 24-hour entry
        // at start.
        remote("adjust_on", "true", "ua_events", "lvl:5/0/0; rev:0/0/0.002; day:0/24/0");
        installedHoursAgo(30);
        OWSManager manager = start();
        assertEquals(List.of("trackEvent day"), tracked());

        manager.ReachLevel(5);
        // Level 6 is past level 5 too, but lvl has already fired and is stored as adjust_lvl.
        manager.ReachLevel(6);
        assertEquals(List.of("trackEvent day", "trackEvent lvl"), tracked());
        assertTrue(logs("Analytics").contains("event cpe_lvl"));
        assertTrue(preferences.getBoolean("adjust_lvl", false));

        // The banner pays 0.0015, the interstitial brings the total past 0.002.
        waitFor(() -> !unity("OnInterstitialLoaded").isEmpty() && !unity("OnAdRevenue").isEmpty());
        assertEquals(2, tracked().size());
        manager.ShowInterstitial();
        // 0.0015 + 0.0015 = 0.003, which is at least 0.002, so rev fires.
        waitFor(() -> tracked().size() == 3);
        assertEquals("trackEvent rev", tracked().get(2));

        ShadowLog.clear();
        // A new session, with every flag stored and level 9 reached, tracks nothing.
        start().ReachLevel(9);
        waitFor(() -> !unity("OnAdRevenue").isEmpty());
        assertEquals(List.of(), tracked());
    }

    @Test
    public void malformedZeroAndAchievedEntriesAreSkipped() {
        remote("adjust_on", "true",
                "ua_events", "zero:0/0/0;bad:1/0;:1/0/0;a:b:1/0/0;text:x/0/0;done:1/0/0; sp : 1 / 0 / 0 ;hour:0/36/0");
        installedHoursAgo(47);
        preferences.edit().putBoolean("adjust_done", true).commit();
        start().ReachLevel(1);
        // 47 hours count as one whole day: 24 hours, short of 36.
        assertEquals(List.of("trackEvent sp"), tracked());
        assertEquals(List.of("event cpe_sp"), logs("Analytics").stream().filter(m -> m.startsWith("event cpe_")).collect(Collectors.toList()));
    }

    @Test
    public void adjustAttributionSetsTheNetworkProperty() {
        remote("adjust_on", "true");
        // Set before start, so the attribution callback fires once Adjust starts.
        Adjust.attribution = new AdjustAttribution("Facebook Installs", "Spring (123)");
        laterSession();
        start();
        assertTrue(logs("Adjust").contains("initSdk placeholder-adjust-token production"));
        waitFor(() -> !networkProperties().isEmpty());
        // The campaign is cut before " (", and this network name maps to the facebookads key.
        assertEquals(List.of("userProperty facebookads=Spring"), networkProperties());
    }

    @Test
    public void attributionRulesPerNetwork() {
        laterSession();
        OWSManager manager = start();
        manager.OnAdjustAttribution("Unity Ads", "Camp (1)");
        manager.OnAdjustAttribution("Google Ads ACI", "Spring (12345)");
        manager.OnAdjustAttribution("Vungle", "summer_2026");
        manager.OnAdjustAttribution("AppLovin", "Fall (7)");
        manager.OnAdjustAttribution("ironSource", "Winter (8)");
        manager.OnAdjustAttribution("Organic", "none");
        manager.OnAdjustAttribution("Vungle", "summer_2027");
        // The first network keeps its whole campaign and the third cuts at "_". The second network
        // and Organic give no property, and a repeat of the third adds none.
        assertEquals(List.of("userProperty unityads=Camp (1)", "userProperty vungle=summer",
                "userProperty applovin=Fall", "userProperty ironsource=Winter"), networkProperties());
        // Nothing is stored under up_adwords either.
        assertFalse(preferences.contains("up_adwords"));
    }

    @Test
    public void adjustStaysOffUnlessTurnedOn() {
        laterSession();
        start();
        // adjust_on, first unset and then false, leaves Adjust unstarted both times, with nothing
        // logged.
        remote("adjust_on", "false");
        start();
        assertNull(AdjustManager.instance);
        assertEquals(List.of(), logs("Adjust"));
    }
}
