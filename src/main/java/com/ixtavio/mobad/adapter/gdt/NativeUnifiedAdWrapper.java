/*
 * Wraps a native ad object whose load and video-duration calls each catch any Throwable and report
 * it through GdtReportUtils with the stored callback and params. Loaded ad data reaches the caller
 * through the listener given to the constructor, since no getter exposes the SDK object.
 */
package com.ixtavio.mobad.adapter.gdt;

import android.content.Context;

import com.ixtavio.mobad.ad.callback2.AdListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;

import java.util.Map;

/**
 * 原生广告
 * loadAd、setMaxVideoDuration可以配置
 */
public class NativeUnifiedAdWrapper {
    private NativeUnifiedAD nativeUnifiedAd;
    private AdListener errorCallback;
    private Map<String,String> extraParams;

    public NativeUnifiedAdWrapper(
            Context context
          ,String posId
          ,NativeADUnifiedListener listener
          ,AdListener errorCallback
          , Map<String,String> extraParams
    ){
        nativeUnifiedAd = new NativeUnifiedAD(context, posId, listener);
        this.errorCallback = errorCallback;
        this.extraParams = extraParams;
    }

    public void loadAd( int loadCount ){
        try {
            // Maps to the SDK's loadData rather than loadAD; loadCount is passed on unchanged.
            nativeUnifiedAd.loadData(loadCount);
        }catch (Throwable throwable){
            GdtReportUtils.reportException(throwable,errorCallback,extraParams);
        }
    }

    public void setMaxVideoDuration( int sec ){
        try {
            // sec is forwarded as given, with no range check here.
            nativeUnifiedAd.setMaxVideoDuration(sec);
        }catch (Throwable throwable){
            GdtReportUtils.reportException(throwable,errorCallback,extraParams);
        }
    }
}
