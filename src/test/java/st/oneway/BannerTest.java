/*
 * Builds a later-session manager and inspects the MaxAdView the plug-in adds to the activity's
 * content view. It covers placement and size, visibility and auto-refresh on show and hide, and
 * Unity control through remote config. It also covers calls made before the ads start and the
 * banner's return to the top of the view stack.
 */
package st.oneway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.ads.MaxAdView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import st.oneway.manager.OWSManager;
import st.oneway.max.Banner;

/** The banner. */
public class BannerTest extends PluginTest {

    private ViewGroup content() {
        return activity.findViewById(android.R.id.content);
    }

    /** The last banner view added over the game. */
    private MaxAdView banner() {
        // Scans every child and keeps the last MaxAdView, so a newer banner view wins over an
        // older one.
        MaxAdView found = null;
        for (int i = 0; i < content().getChildCount(); i++)
            if (content().getChildAt(i) instanceof MaxAdView) found = (MaxAdView) content().getChildAt(i);
        return found;
    }

    private OWSManager startBanner(boolean show, boolean hide) {
        laterSession();
        OWSManager manager = new OWSManager();
        // Show and hide are called straight after construction, before remote config arrives or
        // the ads start.
        if (show) manager.ShowBanner();
        if (hide) manager.HideBanner();
        // Waits for both the view and its first load, then idles the looper once more.
        waitFor(() -> banner() != null && logs("AppLovin").contains("banner-unit loadAd"));
        idle();
        return manager;
    }

    @Test
    public void bannerShowsAtTheBottomAndHides() {
        OWSManager manager = startBanner(false, false);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner().getLayoutParams();
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, params.gravity);
        // The height is 50 on the default screen and 90 on the wide one below.
        assertEquals(50, params.height);
        assertEquals(View.VISIBLE, banner().getVisibility());

        manager.HideBanner();
        assertEquals(View.GONE, banner().getVisibility());
        // Hiding stops auto-refresh and showing restarts it, so two starts are counted: the first
        // display and this one.
        assertTrue(logs("AppLovin").contains("banner-unit stopAutoRefresh"));
        manager.ShowBanner();
        assertEquals(View.VISIBLE, banner().getVisibility());
        assertEquals(2, logs("AppLovin").stream().filter("banner-unit startAutoRefresh"::equals).count());
    }

    @Test
    @Config(qualifiers = "w800dp-h400dp")
    public void wideScreenGetsLeaderboardHeight() {
        startBanner(false, false);
        assertEquals(90, banner().getLayoutParams().height);
    }

    @Test
    public void topBannerSitsAtTheTop() {
        startBanner(false, false);
        // Created directly with true as its second argument, this banner is the last view added
        // and sits at the top.
        new Banner("top-unit", true, "");
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner().getLayoutParams()).gravity);
    }

    @Test
    public void unityControlledBannerWaitsForShowBanner() {
        remote("banner_controlled_by_unity", "true");
        startBanner(false, false);
        // Under Unity control the banner stays gone and starts no refresh until ShowBanner.
        assertEquals(View.GONE, banner().getVisibility());
        assertFalse(logs("AppLovin").contains("banner-unit startAutoRefresh"));
    }

    @Test
    public void showBannerBeforeTheManagerIsRemembered() {
        remote("banner_controlled_by_unity", "true");
        startBanner(true, false);
        // A ShowBanner made before the manager existed is kept and applied once the banner is
        // made.
        assertEquals(View.VISIBLE, banner().getVisibility());
    }

    @Test
    public void hideBannerBeforeTheManagerNeedsUnityControl() {
        startBanner(false, true);
        // Without Unity control, an early HideBanner has no effect.
        assertEquals(View.VISIBLE, banner().getVisibility());
    }

    @Test
    public void bannerComesBackToTheFront() {
        OWSManager manager = startBanner(false, false);
        MaxAdView banner = banner();
        // A plain view added after the banner covers it as the last child.
        content().addView(new View(activity));
        assertNotSame(banner, content().getChildAt(content().getChildCount() - 1));
        manager.PutBannerOnTop();
        assertSame(banner, content().getChildAt(content().getChildCount() - 1));

        // An interstitial's close brings it back too.
        content().addView(new View(activity));
        waitFor(() -> !unity("OnInterstitialLoaded").isEmpty());
        manager.ShowInterstitial();
        waitFor(() -> unity("OnInterstitialLoaded").size() == 2);
        assertSame(banner, content().getChildAt(content().getChildCount() - 1));
    }

    @Test
    public void bannerOffAddsNoView() {
        // With show_banner off remotely, no view is added at all.
        remote("show_banner", "false");
        laterSession();
        start();
        waitFor(() -> !unity("OnInterstitialLoaded").isEmpty());
        idle();
        assertEquals(null, banner());
    }
}
