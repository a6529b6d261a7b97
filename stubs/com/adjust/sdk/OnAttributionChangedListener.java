// Stand-in for the Adjust SDK (ad attribution service): receives the attribution.
package com.adjust.sdk;

public interface OnAttributionChangedListener {
    void onAttributionChanged(AdjustAttribution attribution);
}
