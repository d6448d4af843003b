// Stand-in for the GDT (Tencent Ads) SDK's com.qq.e.ads.interstitial2.UnifiedInterstitialAD.
// A load answers on the main thread from the request: a blank position id gets onNoAD (5013), an
// Activity that is finishing can't render (onRenderFail); else the ad is received and rendered with
// the ECPM of the setting "standin.gdt.ecpm". Show drives exposure, click and close in order.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.comm.pi.IBidding;
import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD implements IBidding {
    private final Activity activity;
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean loaded;
    private boolean destroyed;
    private int maxVideoDuration;
    private String lastNotification = "";

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        load();
    }

    public void loadFullScreenAD() {
        load();
    }

    public void setMaxVideoDuration(int seconds) {
        maxVideoDuration = seconds;
    }

    private void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (TextUtils.isEmpty(posId)) {
                    listener.onNoAD(new AdError(5013, "no ad for position '" + posId + "'"));
                    return;
                }
                listener.onADReceive();
                if (activity == null || activity.isFinishing()) {
                    listener.onRenderFail();
                    return;
                }
                loaded = true;
                listener.onRenderSuccess();
                listener.onVideoCached();
            }
        });
    }

    public void show(Activity activity) {
        showAD(activity);
    }

    public void showFullScreenAD(Activity activity) {
        showAD(activity);
    }

    private void showAD(Activity activity) {
        if (!loaded || destroyed || activity == null) {
            return;
        }
        loaded = false;
        listener.onADOpened();
        listener.onADExposure();
        listener.onADClicked();
        listener.onADClosed();
    }

    public void close() {
        loaded = false;
    }

    public void destroy() {
        destroyed = true;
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
