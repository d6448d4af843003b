// Part of the Pangle (CSJ) SDK stand-in: keeps the last win/loss notice of an ad and builds the media
// extra info that carries its price (setting "standin.tt.price").
package com.bytedance.sdk.openadsdk;

import java.util.HashMap;
import java.util.Map;

public abstract class StandInBidding implements TTClientBidding {
    private String lastNotification = "";

    static Map<String, Object> priceInfo() {
        Map<String, Object> info = new HashMap<>();
        info.put("price", Integer.getInteger("standin.tt.price", 0));
        return info;
    }

    @Override
    public void win(Double price) {
        lastNotification = "win:" + price;
    }

    @Override
    public void loss(Double price, String reason, String bidder) {
        lastNotification = "loss:" + reason;
    }

    /** The last bidding notice the ad received, for the host to read back. */
    public String getLastNotification() {
        return lastNotification;
    }
}
