/*
 * Declares what one banner ad offers its caller: loading by request id and start time, its view,
 * bid price, win or loss notices and release.
 */
package com.ixtavio.mobad.tt;

import android.view.View;

/**
 * 穿山甲横幅的具体实现(模板横幅或大图卡片).
 */
public interface BannerAd {
    void loadAd(String requestId, long startTime);

    View getView();

    int getPrice();

    void setWidth(int width);

    void notifyWin(int price);

    void notifyLoss(int reason, String winner, int winPrice);

    void destroy();
}
