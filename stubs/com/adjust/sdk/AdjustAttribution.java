// Stand-in for the Adjust SDK (ad attribution service): an attribution as Adjust's server sends it.
package com.adjust.sdk;

public class AdjustAttribution {
    public String network;
    public String campaign;

    public AdjustAttribution(String network, String campaign) {
        this.network = network;
        this.campaign = campaign;
    }
}
