// Stand-in for the GDT (Tencent Ads) SDK's com.qq.e.ads.nativ.NativeUnifiedADData: texts from the position
// id, solid-colour placeholder images as file URLs, exposure once bound, a click from any bound click view.
// ECPM from "standin.gdt.ecpm".
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.pi.IBidding;
import com.qq.e.comm.util.StandInImages;

import java.util.ArrayList;
import java.util.List;

public class NativeUnifiedADData implements IBidding {
    private final Context context;
    private final String posId;
    private final int index;
    private final int patternType;
    private NativeADEventListener listener;
    private boolean destroyed;
    private String lastNotification = "";

    NativeUnifiedADData(Context context, String posId, int index, int patternType) {
        this.context = context;
        this.posId = posId;
        this.index = index;
        this.patternType = patternType;
    }

    public String getTitle() {
        return "Title " + posId + "#" + index;
    }

    public String getDesc() {
        return "Description " + posId + "#" + index;
    }

    public int getAdPatternType() {
        return patternType;
    }

    public String getIconUrl() {
        return StandInImages.write(context, posId + "-" + index + "-icon", StandInImages.ICON_PNG);
    }

    public String getImgUrl() {
        return StandInImages.write(context, posId + "-" + index + "-img", StandInImages.PICTURE_PNGS[0]);
    }

    public List<String> getImgList() {
        List<String> images = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            images.add(StandInImages.write(context, posId + "-" + index + "-img" + i, StandInImages.PICTURE_PNGS[i]));
        }
        return images;
    }

    public NativeUnifiedADAppMiitInfo getAppMiitInfo() {
        return new NativeUnifiedADAppMiitInfo(posId);
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the GDT SDK, this stub ignores the context, container and logo parameters and adds no
     * logo; it only sets click listeners on the given views and posts one exposure without
     * checking that the ad is on screen.
     */
    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams, List<View> clickViews) {
        for (View view : clickViews) {
            if (view == null) {
                continue;
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!destroyed && listener != null) {
                        listener.onADClicked();
                    }
                }
            });
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onADExposed();
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }

    @Override
    public int getECPM() {
        // The ECPM comes from the system property "standin.gdt.ecpm" (0 if unset), not from the
        // served ad as in the GDT SDK.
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
