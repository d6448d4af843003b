// Part of the Pangle (CSJ) SDK stand-in: keeps the last win/loss notice of an ad and builds the media
// extra info that carries its price (setting "standin.tt.price"); writes blank placeholder images
// (a 1x1 PNG) into the app's cache and hands them out as file URLs.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public abstract class StandInBidding implements TTClientBidding {
    private static final String BLANK_PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4//8/AAX+Av4N70a4AAAAAElFTkSuQmCC";
    private String lastNotification = "";

    static String writeImage(Context context, String name) {
        File dir = new File(context.getCacheDir(), "standin-tt");
        File file = new File(dir, name.replaceAll("[^A-Za-z0-9_.-]", "_") + ".png");
        try {
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(Base64.decode(BLANK_PNG, Base64.DEFAULT));
            }
        } catch (IOException e) {
            return "";
        }
        return "file://" + file.getAbsolutePath();
    }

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
