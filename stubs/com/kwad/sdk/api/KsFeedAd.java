package com.kwad.sdk.api;

/**
 * Stand-in for the Kuaishou ad SDK's feed ad: carries the position id of the scene it was loaded for.
 */
public class KsFeedAd {
    private final long posId;

    KsFeedAd(long posId) {
        this.posId = posId;
    }

    public long getPosId() {
        return posId;
    }
}
