// Stand-in for the Pangle (CSJ) SDK's com.bytedance.sdk.openadsdk.TTFeedAd: texts from its slot's code id,
// solid-colour placeholder images as file URLs, image mode from the setting "standin.tt.imagemode" (default large);
// once registered, shown, and a click on a registered view is a (creative) click.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TTFeedAd extends StandInBidding implements TTNativeAd {
    private final Context context;
    private final AdSlot slot;
    private final int index;
    private boolean destroyed;

    TTFeedAd(Context context, AdSlot slot, int index) {
        this.context = context;
        this.slot = slot;
        this.index = index;
    }

    public Map<String, Object> getMediaExtraInfo() {
        return priceInfo();
    }

    /**
     * The image mode comes from a system property here, not from the ad that the Pangle SDK
     * received.
     */
    public int getImageMode() {
        return Integer.getInteger("standin.tt.imagemode", TTAdConstant.IMAGE_MODE_LARGE_IMG);
    }

    public List<TTImage> getImageList() {
        List<TTImage> images = new ArrayList<>();
        int count = getImageMode() == TTAdConstant.IMAGE_MODE_GROUP_IMG ? 3 : 1;
        for (int i = 0; i < count; i++) {
            images.add(new TTImage(writeImage(context, slot.getCodeId() + "-" + index + "-" + i, i)));
        }
        return images;
    }

    public String getTitle() {
        return "Title " + slot.getCodeId() + "#" + index;
    }

    public String getDescription() {
        return "Description " + slot.getCodeId() + "#" + index;
    }

    public ComplianceInfo getComplianceInfo() {
        return new ComplianceInfo(slot.getCodeId());
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, final List<View> creativeViews,
                                           final AdInteractionListener listener) {
        List<View> all = new ArrayList<>(clickViews);
        all.addAll(creativeViews);
        for (final View view : all) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (destroyed) {
                        return;
                    }
                    if (creativeViews.contains(v)) {
                        listener.onAdCreativeClick(v, TTFeedAd.this);
                    } else {
                        listener.onAdClicked(v, TTFeedAd.this);
                    }
                }
            });
        }
        // This reports the show on the next main-thread message whether or not the views are
        // visible, whereas the Pangle SDK reports it only once the ad's views are on screen.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    listener.onAdShow(TTFeedAd.this);
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
