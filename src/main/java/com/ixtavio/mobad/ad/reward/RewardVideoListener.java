package com.ixtavio.mobad.ad.reward;

import com.ixtavio.mobad.reward.RewardAd;

/**
 * 激励视频广告监听器.
 */
public interface RewardVideoListener extends RewardAd.Listener {
}
