package com.kwad.sdk.api;

/**
 * Stand-in for the Kuaishou ad SDK's interstitial ad: carries the position id of the scene it was loaded for.
 */
public class KsInterstitialAd {
    private final long posId;

    KsInterstitialAd(long posId) {
        this.posId = posId;
    }

    public long getPosId() {
        return posId;
    }
}
