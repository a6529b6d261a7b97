// Stand-in for Amazon Publisher Services (ad service): the answer to a bid.
package com.amazon.device.ads;

public interface DTBAdCallback {
    void onSuccess(DTBAdResponse response);

    void onFailure(AdError error);
}
