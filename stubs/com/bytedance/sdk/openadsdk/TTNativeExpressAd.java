// Stand-in for the Pangle (CSJ) SDK's com.bytedance.sdk.openadsdk.TTNativeExpressAd: an express ad built from its slot.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.Map;

public class TTNativeExpressAd extends StandInBidding {
    final Context context;
    final AdSlot slot;

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.context = context;
        this.slot = slot;
    }

    public Map<String, Object> getMediaExtraInfo() {
        return priceInfo();
    }
}
