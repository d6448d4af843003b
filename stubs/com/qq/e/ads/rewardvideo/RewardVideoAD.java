// Stand-in for the GDT (Tencent Ads) SDK's com.qq.e.ads.rewardvideo.RewardVideoAD: loads on the main thread
// from its position id (blank -> onError 5013); show (with or without an Activity) drives show, exposure,
// click, video complete, reward and close, one per main-thread message; a second show of the same ad is
// an error (5002). ECPM from "standin.gdt.ecpm".
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.comm.pi.IBidding;
import com.qq.e.comm.util.AdError;

import java.util.Collections;

public class RewardVideoAD implements IBidding {
    private final String posId;
    private final RewardVideoADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean loaded;
    private String lastNotification = "";

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(posId)) {
                    listener.onError(new AdError(5013, "no ad for position '" + posId + "'"));
                    return;
                }
                loaded = true;
                listener.onADLoad();
                listener.onVideoCached();
            }
        });
    }

    public void showAD(Activity activity) {
        showAD();
    }

    public void showAD() {
        if (!loaded) {
            listener.onError(new AdError(5002, "the ad was shown already or not loaded"));
            return;
        }
        loaded = false;
        handler.post(new Runnable() {
            private int step;

            @Override
            public void run() {
                switch (step++) {
                    case 0:
                        listener.onADShow();
                        listener.onADExpose();
                        break;
                    case 1:
                        listener.onADClick();
                        break;
                    case 2:
                        listener.onVideoComplete();
                        listener.onReward(Collections.<String, Object>singletonMap("transId", posId));
                        break;
                    default:
                        listener.onADClose();
                        return;
                }
                handler.post(this);
            }
        });
    }

    @Override
    public int getECPM() {
        return Integer.getInteger("standin.gdt.ecpm", 0);
    }

    @Override
    public void sendWinNotification(int price) {
        lastNotification = "win:" + price;
    }

    @Override
    public void sendLossNotification(int price, int reason, String adnId) {
        lastNotification = "loss:" + price + ":" + reason + ":" + adnId;
    }

    /** The last bidding notice the ad received, for the host to read back. */
    public String getLastNotification() {
        return lastNotification;
    }
}
