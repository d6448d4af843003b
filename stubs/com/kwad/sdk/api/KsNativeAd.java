package com.kwad.sdk.api;

/**
 * Stand-in for the Kuaishou ad SDK's native ad: carries the position id of the scene it was loaded for.
 */
public class KsNativeAd {
    private final long posId;

    KsNativeAd(long posId) {
        this.posId = posId;
    }

    public long getPosId() {
        return posId;
    }
}
