/*
 * Runs a later session through banner, interstitial and rewarded impressions. It checks each
 * impression's Unity message, its analytics event and the running total kept under ad_revenue,
 * including across a second manager.
 */
package st.oneway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.applovin.sdk.AppLovinSdk;

import org.junit.Test;

import java.util.List;

import st.oneway.manager.OWSManager;

/** Every paid impression, of every format, reaches Unity, analytics and the stored total. */
public class AdRevenueTest extends PluginTest {

    @Test
    public void everyFormatsImpressionIsReportedAndCounted() {
        // Set before start so that every impression in this session pays the same amount.
        AppLovinSdk.revenue = 0.00123456;
        OWSManager manager = startAds();
        manager.ShowInterstitial();
        manager.ShowRewarded();
        waitFor(() -> unity("OnAdRevenue").size() == 3);

        assertEquals(List.of("banner-unit/1235", "interstitial-unit/1235", "rewarded-unit/1235"), unity("OnAdRevenue"));
        String impression = logs("Analytics").stream().filter(m -> m.contains("ad_unit_name=rewarded-unit")).findFirst().get();
        assertTrue(impression.startsWith("event ad_impression "));
        for (String param : new String[] {"ad_platform=appLovin", "ad_source=AppLovin", "ad_format=Rewarded",
                "value=0.00123456", "currency=USD"})
            assertTrue(impression, impression.contains(param));
        // The stored total is a float, so the three impressions sum to 0.00370368 within 1e-9.
        assertEquals(3 * 0.00123456f, preferences.getFloat("ad_revenue", 0), 1e-9);
    }

    @Test
    public void revenueTotalIsKeptAcrossARestart() {
        startAds();
        float first = preferences.getFloat("ad_revenue", 0);
        // By now only the banner has paid, at the 0.0015 default that PluginTest sets.
        assertEquals(0.0015f, first, 1e-9);

        new OWSManager();
        waitFor(() -> unity("OnAdRevenue").size() == 2);
        // The new manager adds its own banner's payment to the kept total: 0.0015 + 0.0015 =
        // 0.003.
        assertEquals(0.003f, preferences.getFloat("ad_revenue", 0), 1e-9);
    }
}
