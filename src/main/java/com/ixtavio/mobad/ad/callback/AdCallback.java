/*
 * Extends BaseAd with a close notification and an active-state visibility callback.
 */
package com.ixtavio.mobad.ad.callback;

import com.ixtavio.mobad.ad.BaseAd;

public interface AdCallback extends BaseAd {
  void onClose();

  void onVisibilityChanged(boolean isActive);
}
