// Stand-in for the Pangle (CSJ) SDK's com.bytedance.sdk.openadsdk.TTFeedAd: a feed ad built from its slot.
package com.bytedance.sdk.openadsdk;

import java.util.Map;

public class TTFeedAd extends StandInBidding {
    final AdSlot slot;

    TTFeedAd(AdSlot slot) {
        this.slot = slot;
    }

    public Map<String, Object> getMediaExtraInfo() {
        return priceInfo();
    }
}
