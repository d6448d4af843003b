// Stand-in for the Pangle (CSJ) SDK's com.bytedance.sdk.openadsdk.TTNativeAd.
package com.bytedance.sdk.openadsdk;

public interface TTNativeAd {
    interface AdInteractionListener {
        void onAdClicked(android.view.View view, TTNativeAd ad);

        void onAdCreativeClick(android.view.View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }
}
