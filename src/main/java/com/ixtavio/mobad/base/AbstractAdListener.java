/*
 * Gives each RewardAd.Listener callback it overrides an empty body, so subclasses must implement
 * only onStateChanged and can override whichever events they need.
 */
package com.ixtavio.mobad.base;

import com.ixtavio.mobad.reward.RewardAd;

/**
 * 激励视频广告监听器的抽象实现，只要简单的实现onStateChanged事件
 */
public abstract class AbstractAdListener implements RewardAd.Listener {

  @Override
  public void onShow() {
  }

  public abstract void onStateChanged(boolean isActive);

  @Override
  public void onClick() {
  }

  @Override
  public void onReward(Object... args) {
  }

  @Override
  public void onMaterial(String materialUnActivedPath) {
  }

  @Override
  public void onProgress(long currentPosition) {
  }

  @Override
  public void onClose() {
  }
}
