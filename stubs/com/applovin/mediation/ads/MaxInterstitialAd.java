// Stand-in for the AppLovin MAX SDK (ad service): a full-screen ad, logged under tag AppLovin. A load is
// answered on the main looper: loaded while AppLovinSdk.fill is true, else failed. A show plays a ready ad
// (displayed, paid, hidden) or fails when none is ready.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.function.Consumer;

public class MaxInterstitialAd {
    final String adUnitId;
    private final MaxAdFormat format;
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean ready;

    /**
     * The activity is dropped here, unlike MAX, which shows the ad over it.
     */
    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this(adUnitId, MaxAdFormat.INTERSTITIAL);
    }

    MaxInterstitialAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void setLocalExtraParameter(String key, Object value) {
        Log.i("AppLovin", adUnitId + " localExtra " + key + "=" + value);
    }

    public void loadAd() {
        load(adUnitId, format, listener, ad -> ready = true);
    }

    /** Answers a load of any format: onLoaded runs just before the listener hears of the ad. */
    static void load(String adUnitId, MaxAdFormat format, MaxAdListener listener, Consumer<MaxAd> onLoaded) {
        Log.i("AppLovin", adUnitId + " loadAd");
        boolean fill = AppLovinSdk.fill;
        AppLovinSdk.post(() -> {
            if (fill) {
                MaxAd ad = new MaxAd(adUnitId, format);
                onLoaded.accept(ad);
                listener.onAdLoaded(ad);
            } else
                listener.onAdLoadFailed(adUnitId, new MaxError(204, "No fill"));
        });
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * No ad is shown; the callbacks are only posted to the main looper, so hidden follows at once,
     * whereas MAX shows the ad full screen and calls onAdHidden only when the user closes it.
     */
    public void showAd() {
        Log.i("AppLovin", adUnitId + " showAd ready=" + ready);
        MaxAd ad = new MaxAd(adUnitId, format);
        if (!ready) {
            AppLovinSdk.post(() -> listener.onAdDisplayFailed(ad, new MaxError(-23, "Ad not ready")));
            return;
        }
        ready = false;
        AppLovinSdk.post(() -> {
            listener.onAdDisplayed(ad);
            if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
            if (listener instanceof MaxRewardedAdListener)
                ((MaxRewardedAdListener) listener).onUserRewarded(ad, new MaxReward());
        });
        AppLovinSdk.post(() -> listener.onAdHidden(ad));
    }
}
