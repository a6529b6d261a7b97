// Stand-in for the AppLovin MAX SDK (ad service): the reward a rewarded ad earns.
package com.applovin.mediation;

public class MaxReward {
}
