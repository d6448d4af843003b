/*
 * Wraps one SDK banner view so that loading it, setting its refresh interval and destroying it
 * each catch any Throwable. The caught error goes to GdtReportUtils.reportException together with
 * the stored callback and extra params, and is not rethrown to the caller. The listener given to
 * the constructor goes straight to the SDK view and gets its ad events; the error callback only
 * sees caught exceptions.
 */
package com.ixtavio.mobad.adapter.gdt;

import android.app.Activity;

import com.ixtavio.mobad.ad.callback2.AdListener;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;

import java.util.Map;

/**
 * banner
 * loadAd、setRefreshInterval、destroy可以配置
  */
public class BannerAdWrapper {
    /**
     * Created once in the constructor and never reassigned, so getAd returns the same instance for
     * the wrapper's whole life.
     */
    private UnifiedBannerView bannerAd;
    /**
     * Both fields are only passed through to reportException; a null callback means caught errors
     * are logged but not reported.
     */
    private AdListener errorCallback;
    private Map<String,String> extraParams;

    public BannerAdWrapper(
            Activity activity, String posId
            ,UnifiedBannerADListener listener
            ,AdListener errorCallback, Map<String,String> extraParams
    ){
        bannerAd = new UnifiedBannerView(activity, posId, listener);
        this.errorCallback = errorCallback;
        this.extraParams = extraParams;
    }

    public void loadAd(){
        try {
            bannerAd.loadAD();
        }catch (Throwable throwable){
            GdtReportUtils.reportException(throwable,errorCallback,extraParams);
        }
    }
    public void setRefreshInterval( int sec ) {
        try {
            // sec goes to the SDK unchanged, with no range check here.
            bannerAd.setRefresh(sec);
        }catch (Throwable throwable){
            GdtReportUtils.reportException(throwable,errorCallback,extraParams);
        }
    }

    public void destroy() {
        try {
            bannerAd.destroy();
        }catch (Throwable throwable){
            GdtReportUtils.reportException(throwable,errorCallback,extraParams);
        }
    }

    /**
     * 获取原生广告对象
     */
    public UnifiedBannerView getAd(){
        return bannerAd;
    }
}
