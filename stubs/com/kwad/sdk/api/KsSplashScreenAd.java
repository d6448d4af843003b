package com.kwad.sdk.api;

/**
 * Stand-in for the Kuaishou ad SDK's splash screen ad: carries the position id of the scene it was loaded for.
 */
public class KsSplashScreenAd {
    private final long posId;

    KsSplashScreenAd(long posId) {
        this.posId = posId;
    }

    public long getPosId() {
        return posId;
    }
}
