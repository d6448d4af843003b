// Stand-in for the GDT (Tencent Ads) SDK's com.qq.e.ads.banner2.UnifiedBannerView: a banner view that loads
// on the main thread from its position id (blank -> onNoAD 5013), shows a text and a close button,
// reports exposure once it is attached (posted), and clicks/close from its views. ECPM from "standin.gdt.ecpm".
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.pi.IBidding;
import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout implements IBidding {
    private final String posId;
    private final UnifiedBannerADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean loaded;
    private boolean exposed;
    private boolean destroyed;
    private int refreshSeconds;
    private String lastNotification = "";

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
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
                removeAllViews();
                TextView content = new TextView(getContext());
                content.setText("banner " + posId);
                content.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onADClicked();
                        listener.onADLeftApplication();
                    }
                });
                TextView close = new TextView(getContext());
                close.setText("×");
                close.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeAllViews();
                        listener.onADClosed();
                    }
                });
                addView(content);
                addView(close);
                loaded = true;
                exposed = false;
                listener.onADReceive();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (loaded && !exposed && !destroyed && isAttachedToWindow()) {
                    exposed = true;
                    listener.onADExposure();
                }
            }
        });
    }

    /**
     * This only stores the interval and the banner is never reloaded, whereas the GDT banner
     * refreshes itself on that interval.
     */
    public void setRefresh(int seconds) {
        refreshSeconds = seconds;
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }

    @Override
    public int getECPM() {
        // Reads a JVM system property, 0 when unset, instead of the price the GDT server returned
        // for this ad.
        return Integer.getInteger("standin.gdt.ecpm", 0);
    }

    @Override
    public void sendWinNotification(int price) {
        // This only records the notice for getLastNotification; the GDT SDK reports wins and
        // losses to its server.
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
