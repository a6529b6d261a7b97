// Stand-in for the AppLovin MAX SDK (ad service): the banner view, a RelativeLayout. A load is answered as
// MaxInterstitialAd's, a loaded banner being paid at once; parameters and auto-refresh are logged under tag AppLovin.
package com.applovin.mediation.ads;

import android.content.Context;
import android.util.Log;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.sdk.AppLovinSdk;

public class MaxAdView extends RelativeLayout {
    private final String adUnitId;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    /**
     * This only logs the key and value, whereas MAX sends them with the banner's ad requests.
     */
    public void setExtraParameter(String key, String value) {
        Log.i("AppLovin", adUnitId + " extra " + key + "=" + value);
    }

    public void setLocalExtraParameter(String key, Object value) {
        Log.i("AppLovin", adUnitId + " localExtra " + key + "=" + value);
    }

    public void loadAd() {
        MaxInterstitialAd.load(adUnitId, MaxAdFormat.BANNER, listener, ad -> {
            if (revenueListener != null) AppLovinSdk.post(() -> revenueListener.onAdRevenuePaid(ad));
        });
    }

    /**
     * This only logs, whereas MAX then reloads the banner on a timer and calls the listener again.
     */
    public void startAutoRefresh() {
        Log.i("AppLovin", adUnitId + " startAutoRefresh");
    }

    public void stopAutoRefresh() {
        Log.i("AppLovin", adUnitId + " stopAutoRefresh");
    }
}
