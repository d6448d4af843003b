/*
 * Wraps a template native ad object whose loadAd and setMaxVideoDuration calls each catch any
 * Throwable. The caught error is reported through GdtReportUtils with the stored callback and
 * params. Loaded ads reach the caller through the listener given to the constructor; this class
 * exposes no getter for the SDK object.
 */
package com.ixtavio.mobad.adapter.gdt;

import android.content.Context;

import com.ixtavio.mobad.ad.callback2.AdListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;

import java.util.Map;

/**
 * 原生模板广告
 * loadAd、setMaxVideoDuration可以配置
 */
public class NativeExpressAdWrapper {
    private NativeExpressAD nativeExpressAd;
    private AdListener errorCallback;
    private Map<String,String> extraParams;

    public NativeExpressAdWrapper(
            Context context
            ,ADSize adSize
            ,String posId
            ,NativeExpressAD.NativeExpressADListener listener
            ,AdListener errorCallback
            , Map<String,String> extraParams
    ){
        nativeExpressAd = new NativeExpressAD(context, adSize, posId, listener);
        this.errorCallback = errorCallback;
        this.extraParams = extraParams;
    }

    public void loadAd( int loadCount ){
        try {
            // loadCount goes to the SDK unchanged, with no check here for zero or negative values.
            nativeExpressAd.loadAD(loadCount);
        }catch (Throwable throwable){
            GdtReportUtils.reportException(throwable,errorCallback,extraParams);
        }
    }

    public void setMaxVideoDuration( int sec ){
        try {
            // sec goes to the SDK unchanged, with no range check here.
            nativeExpressAd.setMaxVideoDuration(sec);
        }catch (Throwable throwable){
            GdtReportUtils.reportException(throwable,errorCallback,extraParams);
        }
    }
}
