// Stand-in for the Pangle (CSJ) SDK's com.bytedance.sdk.openadsdk.CSJSplashAd (price only).
package com.bytedance.sdk.openadsdk;

import java.util.Map;

public class CSJSplashAd extends StandInBidding {
    public Map<String, Object> getMediaExtraInfo() {
        return priceInfo();
    }
}
