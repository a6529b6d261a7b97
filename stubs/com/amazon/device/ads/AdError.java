// Stand-in for Amazon Publisher Services (ad service): why a bid failed.
package com.amazon.device.ads;

public class AdError {
    private final String message;

    AdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "error " + message;
    }
}
