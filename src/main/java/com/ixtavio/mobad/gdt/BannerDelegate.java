/*
 * Contract for one banner variant: load with a request id and caller's start time, expose view and
 * eCPM, take bid results, release.
 */
package com.ixtavio.mobad.gdt;

import android.view.View;

/**
 * 腾讯横幅的具体实现(默认横幅或卡片横幅).
 */
public interface BannerDelegate {
    void load(String requestId, long startTime);

    View getView();

    int getEcpm();

    /** 竞胜通知 */
    void notifyWin(int price);

    /** 竞败通知 */
    void notifyLoss(int reason, String winner, int winPrice);

    void destroy();
}
