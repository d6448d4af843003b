package com.ixtavio.mobad.gdt;

import com.ixtavio.mobad.base.BaseAd;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.comm.pi.IBidding;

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

    public static int getPrice(UnifiedInterstitialAD ad) {
        return ad != null ? Math.max(0, ad.getECPM()) : 0;
    }

    /**
     * 广告已销毁时不再有价格.
     */
    public static int getEcpm(BaseAd baseAd, UnifiedInterstitialAD ad) {
        if (baseAd.getState() == BaseAd.STATE_DESTROYED) {
            return 0;
        }
        return getPrice(ad);
    }

    public static void reportBidding(IBidding bidding) {
        if (bidding != null) {
            bidding.sendWinNotification(bidding.getECPM());
        }
    }

    public static void reportFailure(int reason, IBidding bidding) {
        if (bidding != null) {
            bidding.sendLossNotification(0, toLossReason(reason), "");
        }
    }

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
