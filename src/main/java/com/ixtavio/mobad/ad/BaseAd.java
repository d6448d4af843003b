/*
 * Common parent of the per-format ad listener interfaces.
 */
package com.ixtavio.mobad.ad;

/**
 * 广告回调的公共接口.
 */
public interface BaseAd {

    interface Listener {
    }
}
