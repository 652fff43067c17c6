// Stand-in for the ad service SDK (its AAR only talks to an ad server that can't be reached here).
package com.applovin.mediation;

/** One ad as the listeners see it. */
public class MaxAd {
    private final String adUnitId;

    public MaxAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }
}
