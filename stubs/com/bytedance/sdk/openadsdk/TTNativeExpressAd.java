// Stand-in for the Pangle (CSJ) SDK's com.bytedance.sdk.openadsdk.TTNativeExpressAd: render builds the
// express view (a text from the code id and a dislike button) at the slot's express size; a slot without
// a width can't render (onRenderFail 107). Shown after rendering; clicks and dislike from its views.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;

public class TTNativeExpressAd extends StandInBidding {
    private final Context context;
    private final AdSlot slot;
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private int slideIntervalTime;
    private boolean destroyed;

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.context = context;
        this.slot = slot;
    }

    public Map<String, Object> getMediaExtraInfo() {
        return priceInfo();
    }

    /**
     * The interval is stored but never used, so nothing rotates here, whereas the Pangle SDK
     * refreshes the banner at this interval.
     */
    public void setSlideIntervalTime(int intervalMs) {
        slideIntervalTime = intervalMs;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The activity is ignored here, whereas the Pangle SDK uses it to host its dislike dialog.
     */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislikeCallback = callback;
    }

    public void render() {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) {
                    return;
                }
                final LinearLayout view = new LinearLayout(context);
                if (slot.getExpressWidth() <= 0) {
                    listener.onRenderFail(view, "express view width is 0", 107);
                    return;
                }
                TextView content = new TextView(context);
                content.setText("express " + slot.getCodeId());
                content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!destroyed) {
                            listener.onAdClicked(view, 4);
                        }
                    }
                });
                TextView dislike = new TextView(context);
                dislike.setText("×");
                // A tap selects "not interested" at once without showing any choices, whereas the
                // Pangle SDK opens a dialog of reasons for the user to pick from.
                dislike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dislikeCallback != null) {
                            dislikeCallback.onShow();
                            dislikeCallback.onSelected(0, "not interested", false);
                        }
                    }
                });
                view.addView(content);
                view.addView(dislike);
                listener.onRenderSuccess(view, slot.getExpressWidth(), slot.getExpressHeight());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!destroyed) {
                            listener.onAdShow(view, 4);
                        }
                    }
                });
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
