package com.ixtavio.mobad.adapter.gdt;

import android.app.Activity;

import com.ixtavio.mobad.ad.callback2.AdListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;

import java.util.Map;

/**
 * 插屏广告
 * 可配置的方法
 * loadAd、show()
 * loadFullScreenAd、setMaxVideoDuration、showFullScreenAd()
 * close()、destroy()
 */
public class InterstitialAdWrapper {
    /**
     * All calls catch Throwable and report through errorCallback, so a failed load or show returns
     * normally and the caller gets nothing back from it.
     */
    private UnifiedInterstitialAD interstitialAd;
    private AdListener errorCallback;
    private Map<String,String> extraParams;

    public InterstitialAdWrapper(
            Activity activity, String posId
            , UnifiedInterstitialADListener listener
            ,AdListener errorCallback, Map<String,String> extraParams
    ){
        // Built outside any try, so a constructor exception reaches the caller unreported.
        interstitialAd = new UnifiedInterstitialAD(activity, posId, listener);
        this.errorCallback = errorCallback;
        this.extraParams = extraParams;
    }

    /**
     *拉取全屏广告
     */
    public void loadFullScreenAd(){
        try {
            // Full-screen path, paired with showFullScreenAd; loadAd and show form the regular
            // path.
            interstitialAd.loadFullScreenAD();
        }catch (Throwable throwable){
            GdtReportUtils.reportException(throwable,errorCallback,extraParams);
        }
    }

    public void setMaxVideoDuration( int sec ) {
        try {
            interstitialAd.setMaxVideoDuration(sec);
        }catch (Throwable throwable){
            GdtReportUtils.reportException(throwable,errorCallback,extraParams);
        }
    }

    /**
     * 展示全屏广告
     */
    public void showFullScreenAd( Activity activity ) {
        try {
            // The Activity is supplied on each call and not stored by this wrapper.
            interstitialAd.showFullScreenAD( activity );
        }catch (Throwable throwable){
            GdtReportUtils.reportException(throwable,errorCallback,extraParams);
        }
    }

    /**
     *常规插屏广告拉取
     */
    public void loadAd(){
        try {
            interstitialAd.loadAD();
        }catch (Throwable throwable){
            GdtReportUtils.reportException(throwable,errorCallback,extraParams);
        }
    }

    /**
     *常规插屏广告展示
     */
    public void show( Activity activity ){
        try {
            interstitialAd.show(activity);
        }catch (Throwable throwable){
            GdtReportUtils.reportException(throwable,errorCallback,extraParams);
        }
    }

    /**
     *主动关闭广告
     */
    public void close(){
        try {
            interstitialAd.close();
        }catch (Throwable throwable){
            GdtReportUtils.reportException(throwable,errorCallback,extraParams);
        }
    }

    /**
     * 销毁广告
     */
    public void destroy(){
        try {
            // interstitialAd is not cleared afterwards, so getAd still returns the destroyed
            // object.
            interstitialAd.destroy();
        }catch (Throwable throwable){
            GdtReportUtils.reportException(throwable,errorCallback,extraParams);
        }
    }

    /**
     * 获取原生Ad广告对象
     */
    public UnifiedInterstitialAD getAd(){
        return interstitialAd;
    }
}
