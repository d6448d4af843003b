// Stand-in for the Pangle (CSJ) SDK's com.bytedance.sdk.openadsdk.TTRewardVideoAd: built from its slot;
// the price in its media extra info comes from the setting "standin.tt.price". Show drives the
// interaction callbacks in order, one per main-thread message: show, bar click, video complete, reward, close.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class TTRewardVideoAd extends StandInBidding {
    private final AdSlot slot;
    private RewardAdInteractionListener listener;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onSkippedVideo();
    }

    TTRewardVideoAd(AdSlot slot) {
        this.slot = slot;
    }

    public Map<String, Object> getMediaExtraInfo() {
        return StandInBidding.priceInfo();
    }

    public int getInteractionType() {
        return 4;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        if (activity == null || listener == null) {
            return;
        }
        final RewardAdInteractionListener target = listener;
        final Handler handler = new Handler(Looper.getMainLooper());
        // one callback per main-thread message, as a playing video delivers them
        handler.post(new Runnable() {
            private int step;

            @Override
            public void run() {
                switch (step++) {
                    case 0:
                        target.onAdShow();
                        break;
                    case 1:
                        target.onAdVideoBarClick();
                        break;
                    case 2:
                        target.onVideoComplete();
                        break;
                    case 3:
                        target.onRewardVerify(true, 1, slot.getCodeId(), 0, "");
                        target.onRewardArrived(true, 0, new Bundle());
                        break;
                    default:
                        target.onAdClose();
                        return;
                }
                handler.post(this);
            }
        });
    }
}
