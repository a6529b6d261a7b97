// Stand-in for Amazon Publisher Services (ad service): a bid, logged under tag Amazon and answered on the
// main looper: a response once an app id is registered, else an error.
package com.amazon.device.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Arrays;

public class DTBAdRequest {
    private DTBAdSize[] sizes = new DTBAdSize[0];

    /**
     * Both arguments are dropped here, unlike Amazon's request, which keeps them.
     */
    public DTBAdRequest(Context context, DTBAdNetworkInfo networkInfo) {
    }

    public void setSizes(DTBAdSize... sizes) {
        this.sizes = sizes;
    }

    public void loadAd(DTBAdCallback callback) {
        Log.i("Amazon", "bid " + Arrays.toString(sizes));
        String registered = AdRegistration.appId;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (registered != null) callback.onSuccess(new DTBAdResponse(sizes));
            else callback.onFailure(new AdError("no app id registered"));
        });
    }
}
