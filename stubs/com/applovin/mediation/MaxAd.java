// Stand-in for the AppLovin MAX SDK (ad service): a served ad, paid the revenue the ad server sets (AppLovinSdk.revenue).
package com.applovin.mediation;

import com.applovin.sdk.AppLovinSdk;

public class MaxAd {
    private final String adUnitId;
    private final MaxAdFormat format;
    private final double revenue = AppLovinSdk.revenue;

    public MaxAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /**
     * Fixed here, whereas MAX names the network that served the ad.
     */
    public String getNetworkName() {
        return "AppLovin";
    }

    public MaxAdFormat getFormat() {
        return format;
    }

    public double getRevenue() {
        return revenue;
    }
}
