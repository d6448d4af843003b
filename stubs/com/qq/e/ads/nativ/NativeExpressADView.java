// Stand-in for the GDT (Tencent Ads) SDK's com.qq.e.ads.nativ.NativeExpressADView: an express (template)
// ad view; render needs a non-zero width (else onRenderFail), then shows a text and a close button and
// reports exposure once attached (posted). ECPM from "standin.gdt.ecpm".
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.e.comm.pi.IBidding;

/**
 * Renders only with a non-null size of non-zero width, else calls onRenderFail, as a text that
 * reports a click and leaving the app, plus a close button. Each attach posts a main-thread check
 * that reports exposure at most once, if the view is rendered and not destroyed. getECPM reads an
 * integer system property (default 0), and bidding notices are only stored.
 */
public class NativeExpressADView extends FrameLayout implements IBidding {
    private final ADSize size;
    private final String posId;
    private final NativeExpressAD.NativeExpressADListener listener;
    private boolean rendered;
    private boolean exposed;
    private boolean destroyed;
    private String lastNotification = "";

    NativeExpressADView(Context context, ADSize size, String posId, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.size = size;
        this.posId = posId;
        this.listener = listener;
    }

    public void render() {
        if (destroyed) {
            return;
        }
        if (size == null || size.getWidth() == 0) {
            listener.onRenderFail(this);
            return;
        }
        removeAllViews();
        LinearLayout content = new LinearLayout(getContext());
        TextView text = new TextView(getContext());
        text.setText("express " + posId);
        text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onADClicked(NativeExpressADView.this);
                listener.onADLeftApplication(NativeExpressADView.this);
            }
        });
        TextView close = new TextView(getContext());
        close.setText("×");
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onADClosed(NativeExpressADView.this);
            }
        });
        content.addView(text);
        content.addView(close);
        addView(content);
        rendered = true;
        listener.onRenderSuccess(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (rendered && !exposed && !destroyed && isAttachedToWindow()) {
                    exposed = true;
                    listener.onADExposure(NativeExpressADView.this);
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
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
