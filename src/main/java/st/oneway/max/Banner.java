/*
 * Creates one MAX banner view, attaches it over the Unity activity's content and controls whether
 * it is visible. The constructor sizes the view from the screen width in dp and places it at the
 * top or bottom, clear of any display cutout. On the UI thread it then adds the view and starts
 * loading, optionally after an Amazon bid request whose result is passed to MAX. The view starts
 * hidden; onAdLoaded shows it unless MaxManager.instance.bannerHidden is set, and MaxManager calls
 * show and hide to toggle it. Every view change is posted through runOnUiThread.
 */
package st.oneway.max;

import android.os.Build;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import com.amazon.aps.ads.model.ApsAdNetwork;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdNetworkInfo;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.google.android.gms.ads.AdSize;

public class Banner implements MaxAdViewAdListener{

    /**
     * Read by getLayoutParams, so it must be assigned before the layout params are built in the
     * constructor.
     */
    boolean bannerAtTop;


    private MaxAdView adView;


    public Banner(String adId, boolean top, String amazonAdSlotId) {
        final float dpWidth = GetDpWidth();
        bannerAtTop = top;
        // Stretch to the width of the screen for banners to be fully functional
        int height = AdSize.BANNER.getHeightInPixels(MaxManager.instance.unityActivity);
        // Screens at least 728 dp wide get leaderboard height instead of standard banner height.
        // For example, 1536 px at density 2.0 gives 768 dp and picks leaderboard, while 1080 px at
        // density 2.625 gives about 411 dp and keeps the banner height.
        if(dpWidth>=728){
            height = AdSize.LEADERBOARD.getHeightInPixels(MaxManager.instance.unityActivity);
        }
        adView = new MaxAdView( adId, MaxManager.instance.unityActivity );
        adView.setListener( this );

        adView.setRevenueListener(MaxManager.instance.revenueListener);
        // The view stays hidden until a load succeeds and show runs, so an empty view never covers
        // the game.
        adView.setVisibility(View.GONE);

        if (bannerAtTop) adView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        else adView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        // enable adaptive banner
        adView.setExtraParameter( "adaptive_banner", "true" );

        // Width fills the parent; height is the pixel height chosen above, later increased by the
        // bottom cutout inset.
        FrameLayout.LayoutParams layoutParams = getLayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, height );
        MaxManager.instance.unityActivity.runOnUiThread( new Runnable()
        {
            @Override
            public void run()
            {
                MaxManager.instance.unityActivity.addContentView( adView, layoutParams );
                // With no Amazon slot id the MAX load starts at once; otherwise the MAX load waits
                // for the Amazon bid to finish.
                if (amazonAdSlotId.isEmpty() ) {
                    adView.loadAd();
                }else {
                    AppLovinSdkUtils.Size size = MaxAdFormat.BANNER.getSize();
                    DTBAdSize dtbAdSize = new DTBAdSize(size.getWidth(), size.getHeight(),
                            amazonAdSlotId);
                    DTBAdRequest loader = new DTBAdRequest(MaxManager.instance.unityActivity,
                            new DTBAdNetworkInfo(ApsAdNetwork.MAX));
                    loader.setSizes(dtbAdSize);
                    // Whether the bid succeeds or fails, its result is attached as a local extra
                    // parameter and the MAX load still runs, so a failed bid never stops the
                    // banner from loading.
                    loader.loadAd(
                            new DTBAdCallback() {
                                @Override
                                public void onSuccess(DTBAdResponse dtbAdResponse) {

                                    adView.setLocalExtraParameter("amazon_ad_response", dtbAdResponse);
                                    adView.loadAd();
                                }

                                @Override
                                public void onFailure(AdError adError) {
                                    adView.setLocalExtraParameter("amazon_ad_error", adError);
                                    adView.loadAd();
                                }
                            });
                }
            }
        });
    }

    @Override
    public void onAdLoaded( final MaxAd ad )
    {
        // Honours the manager's hidden flag, so a banner that was hidden before loading finished
        // stays hidden.
        if (!MaxManager.instance.bannerHidden) show();

    }
    @Override
    public void onAdLoadFailed( final String adUnitId, final MaxError error ) {}
    @Override
    public void onAdClicked( final MaxAd ad ) {}
    @Override
    public void onAdExpanded(final MaxAd ad) {}
    @Override
    public void onAdCollapsed(final MaxAd ad) {}
    @Override
    public void onAdDisplayed(final MaxAd ad) {}
    @Override
    public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {}
    @Override
    public void onAdHidden(final MaxAd ad) {}

    /**
     * Called after a full-screen interstitial or rewarded ad closes, to raise the banner view
     * above the other content views again.
     */
    public void PutBannerOnTop(){
        MaxManager.instance.unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adView.bringToFront();
            }
        });
    }


    public void show()
    {
        MaxManager.instance.unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adView.setVisibility(View.VISIBLE);
                adView.startAutoRefresh();
            }
        });
    }

    public void hide()
    {
        MaxManager.instance.unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adView.setVisibility(View.GONE);
                // The parameter is set before stopAutoRefresh so it is already in place when
                // refresh stops; show restarts refresh.
                adView.setExtraParameter( "allow_pause_auto_refresh_immediately", "true" );
                adView.stopAutoRefresh();
            }
        });

    }


    /**
     * Screen width in density-independent pixels: widthPixels divided by density.
     */
    float GetDpWidth(){
        DisplayMetrics displayMetrics = MaxManager.instance.unityActivity.getResources().getDisplayMetrics();
        return displayMetrics.widthPixels / displayMetrics.density;
    }

    /**
     * Returns all-zero insets below Android P, or when the window, its root insets or a display
     * cutout is missing, so the layout then uses no extra margins.
     */
    private Insets getSafeInsets() {
        Insets insets = new Insets();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return insets;

        Window window = MaxManager.instance.unityActivity.getWindow();
        if (window == null) return insets;

        View view = window.getDecorView();

        WindowInsets windowInsets = view.getRootWindowInsets();
        if (windowInsets == null) return insets;

        DisplayCutout displayCutout = windowInsets.getDisplayCutout();
        if (displayCutout == null) return insets;

        insets.top = displayCutout.getSafeInsetTop();
        insets.left = displayCutout.getSafeInsetLeft();
        insets.bottom = displayCutout.getSafeInsetBottom();
        insets.right = displayCutout.getSafeInsetRight();

        return insets;
    }

    private FrameLayout.LayoutParams getLayoutParams(int width, int height ) {
        Insets safeInsets = getSafeInsets();
        // Height adds the bottom safe inset, so a 150 px banner with a 40 px bottom inset gets 190
        // px. Each margin equals the matching inset, which keeps the banner clear of the cutout.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height + safeInsets.bottom);
        if (bannerAtTop) params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        else params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        params.bottomMargin = safeInsets.bottom;
        params.rightMargin = safeInsets.right;
        params.leftMargin = safeInsets.left;
        params.topMargin = safeInsets.top;
        return params;
    }

    /**
     * Plain holder of four pixel insets, all zero unless getSafeInsets fills them from a display
     * cutout.
     */
    private class Insets {
        int top = 0;
        int bottom = 0;
        int left = 0;
        int right = 0;
    }

}
