/*
 * Wraps a splash ad so that fetching and showing are separate steps. fetchAd loads through
 * fetchAdOnly without displaying anything, and showAd later puts the ad into a given ViewGroup.
 * Each step catches any Throwable and reports it through GdtReportUtils with the stored callback
 * and params.
 */
package com.ixtavio.mobad.adapter.gdt;

import android.content.Context;
import android.view.ViewGroup;

import com.ixtavio.mobad.ad.callback2.AdListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;

import java.util.Map;

/**
 * 开屏广告
 * fetchAd、showAd可以配置
 */
public class SplashAdWrapper {
    private SplashAD splashAd;
    private AdListener errorCallback;
    private Map<String,String> extraParams;

    public SplashAdWrapper(
            Context context, String posId
            , SplashADListener splashADListener,int fetchDelay
            , AdListener errorCallback, Map<String,String> extraParams
    ){
        // fetchDelay is forwarded unchanged to the SDK constructor, with no check here.
        splashAd = new SplashAD(context, posId, splashADListener, fetchDelay);
        this.errorCallback = errorCallback;
        this.extraParams = extraParams;
    }

    public void fetchAd(){
        try {
            splashAd.fetchAdOnly();
        }catch (Throwable throwable){
            GdtReportUtils.reportException(throwable,errorCallback,extraParams);
        }
    }

    public void showAd( ViewGroup viewGroup ){
        try {
            splashAd.showAd(viewGroup);
        }catch (Throwable throwable){
            GdtReportUtils.reportException(throwable,errorCallback,extraParams);
        }
    }

    /**
     * 获取原生Ad广告对象
     */
    public SplashAD getAd(){
        // Calls made on this object bypass the try/catch used by fetchAd and showAd.
        return splashAd;
    }
}
