/*
 * Loads and shows one MAX interstitial for the given ad unit id and reports back to MaxManager.
 * The constructor can first ask Amazon for a 320x480 video bid, attach the result as a local extra
 * parameter and then load through MAX. Every load is posted to the UI thread. A successful load
 * resets the retry count and notifies Unity through MaxManager; a failure schedules a retry with a
 * growing delay; closing an ad or failing to display it starts the next load. Show and onAdHidden
 * both update MaxManager.instance.lastAdTime, which ShowInterstitial uses for its cap.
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
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import java.util.concurrent.TimeUnit;

public class Interstitial implements MaxAdListener{

    private MaxInterstitialAd interstitialAd;
    String id;
    /**
     * Count of consecutive failed loads; onAdLoaded clears it and onAdLoadFailed uses it to size
     * the retry delay.
     */
    int retryAttempt;
    public Interstitial(String adId, String amazonAdSlotId) {
        retryAttempt = 0;
        id = adId;
        interstitialAd = new MaxInterstitialAd( id, MaxManager.instance.unityActivity );
        interstitialAd.setListener(this);
        interstitialAd.setRevenueListener(MaxManager.instance.revenueListener);
        if (amazonAdSlotId.isEmpty() ){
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
                            interstitialAd.setLocalExtraParameter("amazon_ad_response", dtbAdResponse);
                            LoadAd();
                        }

                        @Override
                        public void onFailure(AdError adError) {
                            interstitialAd.setLocalExtraParameter("amazon_ad_error", adError);
                            LoadAd();
                        }
                    });
        }
    }

    void LoadAd(){
        MaxManager.instance.unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                interstitialAd.loadAd();
            }
        });
    }

    //MAXMEDIATION CALLBACKS
    @Override
    public void onAdLoaded( final MaxAd ad )
    {
        retryAttempt = 0;
        MaxManager.instance.OnInterstitialLoaded();
    }

    @Override
    public void onAdLoadFailed( final String adUnitId, final MaxError error )
    {
        // Interstitial ad failed to load
        // We recommend retrying with exponentially higher delays up to a maximum delay (in this case 64 seconds)
        retryAttempt++;
        // The delay is 2 to the power of the attempt count, with the exponent capped at 6. Attempt
        // 1 waits 2 s, attempt 3 waits 8 s, and attempt 6 and later wait 64 s.
        long delayMillis = TimeUnit.SECONDS.toMillis( (long) Math.pow( 2, Math.min( 6, retryAttempt ) ) );

        // new Handler() binds to the looper of the thread running this callback.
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
    public void onAdDisplayed(final MaxAd ad) {


    }
    @Override
    public void onAdClicked(final MaxAd ad) {}


    @Override
    public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
        LoadAd();
    }

    @Override
    public void onAdHidden(final MaxAd ad)
    {
        // Reloads at once so the next interstitial is ready, raises the banner back over the
        // content, and restarts the capping window from the moment the ad closed.
        LoadAd();
        if (MaxManager.instance.banner != null) MaxManager.instance.banner.PutBannerOnTop();
        MaxManager.instance.lastAdTime = System.currentTimeMillis()/1000;


    }

    void Show()
    {
        MaxManager.instance.unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ( interstitialAd.isReady() )
                {

                    // Stamped only when an ad is actually shown, so a call with nothing ready does
                    // not start the cap.
                    MaxManager.instance.lastAdTime = System.currentTimeMillis()/1000;
                    interstitialAd.showAd();
                }
            }
        });
    }

}
