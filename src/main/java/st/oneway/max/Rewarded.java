/*
 * Wraps one MAX rewarded ad: it loads the ad, optionally after an Amazon 320x480 video bid, shows
 * it on request, and reports loaded, closed and completed events to Unity through MaxManager.
 * isLoading keeps at most one load request from this class in flight, and a failed load retries
 * after a delay that doubles up to 64 seconds. Each path that ends a display attempt (hidden,
 * display failure or not ready) reports closed and starts a new load.
 */
package st.oneway.max;

import android.os.Handler;

import com.amazon.aps.ads.model.ApsAdNetwork;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdNetworkInfo;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import java.util.concurrent.TimeUnit;

public class Rewarded implements MaxRewardedAdListener {
    int retryAttempt;
    /**
     * True from LoadAd until onAdLoaded or onAdLoadFailed. It is set before the UI post, so a
     * second call made in the meantime returns at once.
     */
    boolean isLoading;
    MaxRewardedAd rewardedAd;

    public Rewarded(String id, String amazonAdSlotId) {
        retryAttempt = 0;
        rewardedAd = MaxRewardedAd.getInstance( id, MaxManager.instance.unityActivity );
        rewardedAd.setListener( this );
        rewardedAd.setRevenueListener(MaxManager.instance.revenueListener);

        if (amazonAdSlotId.isEmpty()){
            LoadAd();
        }else {
            DTBAdRequest loader = new DTBAdRequest(MaxManager.instance.unityActivity,
                    new DTBAdNetworkInfo(ApsAdNetwork.MAX));
            DTBAdSize dtbAdSize = new DTBAdSize.DTBVideo(320, 480, amazonAdSlotId);
            loader.setSizes(dtbAdSize);
            loader.loadAd(
                    new DTBAdCallback() {
                        @Override
                        public void onSuccess(DTBAdResponse dtbAdResponse) {

                            rewardedAd.setLocalExtraParameter("amazon_ad_response", dtbAdResponse);
                            LoadAd();
                        }

                        @Override
                        public void onFailure(AdError adError) {
                            rewardedAd.setLocalExtraParameter("amazon_ad_error", adError);
                            LoadAd();
                        }
                    });
        }

    }

    void LoadAd(){
        if (isLoading) return;
        isLoading = true;
        MaxManager.instance.unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rewardedAd.loadAd();
            }
        });
    }

    @Override
    public void onAdLoaded(final MaxAd ad) {
        retryAttempt = 0;
        isLoading = false;
        MaxManager.instance.OnRewardedLoaded();
    }

    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError error) {

        // Cleared first so the guard does not reject the delayed LoadAd below.
        isLoading = false;

        retryAttempt ++;
        // Same backoff as the interstitial: 2^min(6, attempts) seconds, giving 2 s, 4 s, 8 s and
        // so on up to 64 s.
        long delayMillis = TimeUnit.SECONDS.toMillis( (long) Math.pow( 2, Math.min( 6, retryAttempt ) ) );
        new Handler().postDelayed( new Runnable()
        {
            @Override
            public void run()
            {
                LoadAd();
            }
        }, delayMillis );
    }

    @Override
    public void onAdDisplayed(final MaxAd ad) {}
    @Override
    public void onAdClicked(final MaxAd ad) {}

    @Override
    public void onAdDisplayFailed(final MaxAd ad, final MaxError error)
    {
        MaxManager.instance.OnRewardedClosed();
        LoadAd();
    }

    @Override
    public void onAdHidden(final MaxAd ad) {

        // Restarts the interstitial capping window from the close of this rewarded ad and raises
        // the banner above the content again.
        MaxManager.instance.lastAdTime = System.currentTimeMillis()/1000;
        MaxManager.instance.OnRewardedClosed();
        LoadAd();
        if (MaxManager.instance.banner != null) MaxManager.instance.banner.PutBannerOnTop();
    }

    @Override
    public void onUserRewarded(final MaxAd ad, final MaxReward reward)
    {
        // Completion is sent separately from the close event; hidden ads also send closed, so the
        // game may receive both.
        MaxManager.instance.OnRewardedCompleted();
    }

    boolean IsLoaded(){
        return rewardedAd.isReady();
    }

    public void Show()
    {
        MaxManager.instance.unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ( rewardedAd.isReady() )
                {
                    rewardedAd.showAd( MaxManager.instance.unityActivity );
                }else {
                    MaxManager.instance.OnRewardedClosed();
                    LoadAd();
                }
            }
        });
    }


}
