// Stand-in for the AppLovin MAX SDK (ad service): told of each paid impression.
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
