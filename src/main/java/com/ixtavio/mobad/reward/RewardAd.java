/*
 * Rewarded-video listener that extends the base listener with reward, material, progress,
 * completion and play-error callbacks.
 */
package com.ixtavio.mobad.reward;

import com.ixtavio.mobad.base.BaseAd;

/**
 * 激励视频广告.
 */
public interface RewardAd {

    /**
     * 激励视频广告监听器: 加载、展示、点击、关闭之外还有奖励与视频播放事件.
     */
    interface Listener extends BaseAd.Listener {
        void onReward(Object... args);

        void onMaterial(String materialUnActivedPath);

        void onProgress(long currentPosition);

        void onVideoComplete();

        void onPlayError(String msg);
    }
}
