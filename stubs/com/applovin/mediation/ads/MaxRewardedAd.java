// Stand-in for the AppLovin MAX SDK (ad service): a rewarded ad, played like MaxInterstitialAd; its
// listener is rewarded when the ad is displayed.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdFormat;

public class MaxRewardedAd extends MaxInterstitialAd {
    private MaxRewardedAd(String adUnitId) {
        super(adUnitId, MaxAdFormat.REWARDED);
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return new MaxRewardedAd(adUnitId);
    }

    /**
     * Ignores the activity, which MAX shows the ad over.
     */
    public void showAd(Activity activity) {
        showAd();
    }
}
