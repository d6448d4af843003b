/*
 * Adds to BaseActivityAd a method showing the ad in an Activity.
 */
package com.ixtavio.mobad.ad.activity;

import android.app.Activity;

public interface ActivityAdCallback extends BaseActivityAd {
  void showInActivity(Activity activity);
}
