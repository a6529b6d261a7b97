// Stand-in for Amazon Publisher Services (ad service): the mediation networks.
package com.amazon.aps.ads.model;

public enum ApsAdNetwork {
    MAX
}
