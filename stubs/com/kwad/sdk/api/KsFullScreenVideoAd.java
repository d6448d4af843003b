package com.kwad.sdk.api;

/**
 * Stand-in for the Kuaishou ad SDK's full-screen video ad: carries the position id of the scene it was loaded for.
 */
public class KsFullScreenVideoAd {
    private final long posId;

    KsFullScreenVideoAd(long posId) {
        this.posId = posId;
    }

    public long getPosId() {
        return posId;
    }
}
