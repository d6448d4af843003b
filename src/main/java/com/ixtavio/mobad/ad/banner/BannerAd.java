/*
 * Banner contract: it loads by request id, hands out its view and scale, takes part in bidding,
 * and must be destroyed.
 */
package com.ixtavio.mobad.ad.banner;

import android.view.View;

/**
 * 横幅广告.
 */
public interface BannerAd {
    boolean load(String requestId);

    View getView();

    void setScale(int width, int height);

    int getPrice();

    void setBidPrice(int price);

    void notifyWin(int price);

    void notifyLoss(int reason, String winner, int winPrice);

    void destroy();
}
