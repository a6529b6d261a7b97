/*
 * Forwards each paid MAX impression to MaxManager.instance and then to its owsManager, so both
 * must exist before the first revenue callback arrives.
 */
package st.oneway.max;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;

/**
 * Set on every ad by MaxManager. Each paid impression goes to the manager, which tells Unity and
 * counts the revenue, and to the analytics ad_impression event.
 */
public class RevenueListener implements MaxAdRevenueListener {

    @Override
    public void onAdRevenuePaid(final MaxAd ad)
    {
        MaxManager.instance.OnAdImpression(ad.getAdUnitId(), ad.getNetworkName(), ad.getFormat().getLabel(), ad.getRevenue());
        MaxManager.instance.owsManager.OnMaxAdRevenue(ad);
    }
}
