// Stand-in for Amazon Publisher Services (ad service): the MRAID policy.
package com.amazon.device.ads;

public enum MRAIDPolicy {
    CUSTOM
}
