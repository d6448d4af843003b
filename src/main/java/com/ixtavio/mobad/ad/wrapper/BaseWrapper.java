/*
 * Pairs an ad slot id with its ad type code; both are fixed at construction.
 */
package com.ixtavio.mobad.ad.wrapper;

public class BaseWrapper {
    public final String posId;
    public final int adType;

    public BaseWrapper(String posId, int adType) {
        this.posId = posId;
        this.adType = adType;
    }
}
