package com.kwad.sdk.api;

/**
 * Stand-in for the Kuaishou ad SDK's reward video ad: carries the position id of the scene it was loaded for.
 */
public class KsRewardVideoAd {
    private final long posId;

    KsRewardVideoAd(long posId) {
        this.posId = posId;
    }

    public long getPosId() {
        return posId;
    }
}
