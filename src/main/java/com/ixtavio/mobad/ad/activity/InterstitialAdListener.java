/*
 * Adds no members; it only names a subtype of BaseAd.Listener.
 */
package com.ixtavio.mobad.ad.activity;

import com.ixtavio.mobad.ad.BaseAd;

public interface InterstitialAdListener extends BaseAd.Listener {
}
