// Stand-in for the GDT (Tencent Ads) SDK's com.qq.e.ads.splash.SplashAD: fetchAdOnly answers on the main
// thread from the position id (blank -> onNoAD 5013); showAd puts the splash view (a text and a skip
// button) into the container, presents it and reports exposure; a click on the text is a click, skip
// dismisses. ECPM from "standin.gdt.ecpm".
package com.qq.e.ads.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.e.comm.pi.IBidding;
import com.qq.e.comm.util.AdError;

public class SplashAD implements IBidding {
    private final Context context;
    private final String posId;
    private final SplashADListener listener;
    private final int fetchDelay;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean loaded;
    private String lastNotification = "";

    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
        this.fetchDelay = fetchDelay;
    }

    public void fetchAdOnly() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(posId)) {
                    listener.onNoAD(new AdError(5013, "no ad for position '" + posId + "'"));
                    return;
                }
                loaded = true;
                listener.onADLoaded(SystemClock.elapsedRealtime() + 30 * 60 * 1000L);
            }
        });
    }

    public void showAd(final ViewGroup container) {
        if (!loaded || container == null) {
            listener.onNoAD(new AdError(4005, "no loaded ad or no container"));
            return;
        }
        loaded = false;
        LinearLayout view = new LinearLayout(context);
        TextView content = new TextView(context);
        content.setText("splash " + posId);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onADClicked();
            }
        });
        final TextView skip = new TextView(context);
        skip.setText("skip " + fetchDelay / 1000);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                container.removeAllViews();
                listener.onADDismissed();
            }
        });
        view.addView(content);
        view.addView(skip);
        container.addView(view);
        listener.onADPresent();
        listener.onADExposure();
        listener.onADTick(fetchDelay);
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
