// Stand-in for the Pangle (CSJ) SDK's com.bytedance.sdk.openadsdk.TTClientBidding: win/loss notices.
package com.bytedance.sdk.openadsdk;

public interface TTClientBidding {
    void win(Double price);

    void loss(Double price, String reason, String bidder);
}
