/*
 * Shared bidding helpers for Tencent ads. It reads prices as non-negative eCPM, decides after a
 * load whether an ad passes the VIP check and the slot's bid threshold, and sends win or loss
 * notifications to the SDK's bidding object. The price helpers return 0 for a null bidding object,
 * the notify helpers skip it, and getEcpm returns 0 for a destroyed ad.
 */
package com.ixtavio.mobad.gdt;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.mobad.ad.report.AdListener;
import com.ixtavio.mobad.adapter.params.AdRequestParams;
import com.ixtavio.mobad.base.BaseAd;
import com.qq.e.comm.pi.IBidding;

import java.util.HashMap;
import java.util.Map;

/**
 * 腾讯广告竞价与价格工具.
 */
public class GdtHelper {
    /** 竞败原因: 价格低 */
    private static final int LOSS_REASON_LOW_PRICE = 1;
    /** 竞败原因: 无广告返回 */
    private static final int LOSS_REASON_NO_AD = 2;
    /** 竞败原因: 其他 */
    private static final int LOSS_REASON_OTHER = 10001;

    public static int getPrice(IBidding ad) {
        // A negative eCPM is clamped to 0.
        return ad != null ? Math.max(0, ad.getECPM()) : 0;
    }

    /**
     * 广告已销毁时不再有价格.
     */
    public static int getEcpm(BaseAd baseAd, IBidding ad) {
        // baseAd must not be null; the state is read before the bidding object is touched.
        if (baseAd.getState() == BaseAd.STATE_DESTROYED) {
            return 0;
        }
        return getPrice(ad);
    }

    /**
     * 加载成功后的检查(同插屏与横幅): VIP 时上报 event_vip_exercise, 价格低于门槛时上报 N+门槛;
     * 都通过时上报 Y+门槛并返回 true.
     */
    public static boolean checkLoaded(AdListener reporter, int adType, String posId, String blockId, String requestId,
                                      long elapsed, int price) {
        // In VIP mode the load is reported as an error and the threshold check is skipped
        // entirely.
        if (reporter.isVipEnabled(adType)) {
            reporter.onLoadError(posId, requestId, -1, elapsed);
            reporter.reportMap("event_vip_exercise", AdRequestParams.buildAdParams(posId));
            Logger.warn("GdtHelper", "vip is enable");
            return false;
        }
        long threshold = reporter.getBidThreshold(posId, blockId);
        Map<String, String> bidInfo = new HashMap<>();
        // Example: threshold 500 with price 300 gives "N500" and returns false; threshold 0 always
        // passes and gives "Y0".
        boolean passed = threshold <= 0 || threshold <= price;
        bidInfo.put("isBiddingSucWithThreshold", (passed ? "Y" : "N") + threshold);
        // Load success is reported even when the price is under the threshold; the N or Y tag
        // tells the two apart.
        reporter.onLoadSuccess(posId, requestId, elapsed, price, bidInfo);
        if (!passed) {
            Logger.info("GdtHelper", "price", price, "is lower than threshold", threshold);
        }
        return passed;
    }

    public static void reportBidding(IBidding bidding) {
        if (bidding != null) {
            // The win is reported at the ad's own eCPM.
            bidding.sendWinNotification(bidding.getECPM());
        }
    }

    public static void reportFailure(int reason, IBidding bidding) {
        if (bidding != null) {
            // Loss notifications send 0 as the winning price.
            bidding.sendLossNotification(0, toLossReason(reason), "");
        }
    }

    /**
     * Reasons 1 and 2 map to the matching SDK codes; any other reason becomes LOSS_REASON_OTHER.
     */
    private static int toLossReason(int reason) {
        switch (reason) {
            case 1:
                return LOSS_REASON_LOW_PRICE;
            case 2:
                return LOSS_REASON_NO_AD;
            default:
                return LOSS_REASON_OTHER;
        }
    }
}
