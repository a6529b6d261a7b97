// Stand-in for the AppLovin MAX SDK (ad service): the ad formats, with label, display name and size in dp.
package com.applovin.mediation;

import com.applovin.sdk.AppLovinSdkUtils;

public class MaxAdFormat {
    public static final MaxAdFormat BANNER = new MaxAdFormat("BANNER", "Banner", 320, 50);
    public static final MaxAdFormat INTERSTITIAL = new MaxAdFormat("INTER", "Interstitial", 0, 0);
    public static final MaxAdFormat REWARDED = new MaxAdFormat("REWARDED", "Rewarded", 0, 0);

    private final String label;
    private final String displayName;
    private final AppLovinSdkUtils.Size size;

    private MaxAdFormat(String label, String displayName, int width, int height) {
        this.label = label;
        this.displayName = displayName;
        this.size = new AppLovinSdkUtils.Size(width, height);
    }

    public String getLabel() {
        return label;
    }

    public String getDisplayName() {
        return displayName;
    }

    public AppLovinSdkUtils.Size getSize() {
        return size;
    }
}
