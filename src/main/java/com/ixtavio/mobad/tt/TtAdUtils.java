/*
 * Reads bid prices from the SDK's ad objects, builds a visibility report map from views, and
 * forwards client-bidding win or loss results to the SDK. Each getPrice overload checks its ad for
 * null and hands the ad's media extra map to extractPrice. Every price path returns 0 when the ad,
 * the map or its price entry is missing.
 */
package com.ixtavio.mobad.tt;

import android.view.View;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTClientBidding;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.ixtavio.mobad.core.util.ViewUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 穿山甲广告工具类
 */
public class TtAdUtils {

    /**
     * 获取splashAd的价格
     */
    public static final int getPrice(CSJSplashAd csjSplashAd) {
        // A null ad is treated as an unpriced ad rather than an error, so callers can ask for a
        // price before a load has finished.
        if (null != csjSplashAd) {
            return extractPrice(csjSplashAd.getMediaExtraInfo());
        }
        return 0;
    }



    /**
     * 返回ttfeedAd的价格
     */
    public static final int getPrice(TTFeedAd ttFeedAd) {
        if (null != ttFeedAd) {
            return extractPrice(ttFeedAd.getMediaExtraInfo());
        }
        return 0;
    }

    /**
     * 获取fullScreenVideoAd的价格
     */
    public static final int getPrice(TTFullScreenVideoAd ttFullScreenVideoAd) {
        if (null != ttFullScreenVideoAd) {
            return extractPrice(ttFullScreenVideoAd.getMediaExtraInfo());
        }
        return 0;
    }

    /**
     * 获取ttNativeExpress的价格
     */
    public static final int getPrice(TTNativeExpressAd ttNativeExpressAd) {
        if (null != ttNativeExpressAd) {
            return extractPrice(ttNativeExpressAd.getMediaExtraInfo());
        }
        return 0;
    }

    /**
     * 获取rewardVideoAd的价格
     */
    public static final int getPrice(TTRewardVideoAd ttRewardVideoAd) {
        if (null != ttRewardVideoAd) {
            return extractPrice(ttRewardVideoAd.getMediaExtraInfo());
        }
        return 0;
    }

    /**
     * Shared by every getPrice overload; the only place a price is read.
     */
    private static final int extractPrice(Map<String, Object> extraMap) {
        try {
            if ((null != extraMap) && extraMap.containsKey("price")) {
                // The cast unboxes an Integer. A null value, or a value of another type such as
                // Long or String, throws; the catch below swallows that and the method returns 0.
                return (int) extraMap.get("price");
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Produces one entry under the key "cTransport" whose value is
     * "transparency-<t>;coverRatio-<r>", with both figures measured on the same view by ViewUtils.
     */
    public static Map<String, String> buildTransport(View view) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("transparency").append("-").append(ViewUtils.getTransparency(view)).append(";");
        stringBuilder.append("coverRatio").append("-").append(ViewUtils.getCoverRatio(view));
        Map<String, String> tranportMap = new HashMap<>();
        tranportMap.put("cTransport", stringBuilder.toString());
        return tranportMap;
    }

    /**
     * Same string format as the single-view overload, but transparency is taken from bottomView
     * and the cover ratio from topView.
     */
    public static Map<String, String> buildTransport(View bottomView, View topView) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("transparency").append("-").append(ViewUtils.getTransparency(bottomView)).append(";");
        stringBuilder.append("coverRatio").append("-").append(ViewUtils.getCoverRatio(topView));
        Map<String, String> tranportMap = new HashMap<>();
        tranportMap.put("cTransport", stringBuilder.toString());
        return tranportMap;
    }


    /**
     * 如果竞胜，通知sdk
     */
    public static final void notifyWin(TTClientBidding ttClientBidding) {
        if (null != ttClientBidding) {
            // A null argument is passed to the SDK's win call; the caller's price is not
            // forwarded.
            ttClientBidding.win(null);
        }
    }

    /**
     * 如果竞败，通知sdk
     */
    public static final void notifyLoss(TTClientBidding ttClientBidding, int loseReason) {
        if (null != ttClientBidding) {
            int bidReason;
            // Maps the caller's loss reason to the code the SDK receives as a string: 1 is sent as
            // "102", 2 as "2", and any other value as "1". For example, notifyLoss(ad, 7) calls
            // loss(null, "1", null).
            switch (loseReason) {
                case 1:
                    bidReason = 102;
                    break;

                case 2:
                    bidReason = 2;
                    break;

                default:
                    bidReason = 1;
                    break;
            }
            ttClientBidding.loss(null, String.valueOf(bidReason), null);
        }
    }
}
