/*
 * Wraps a reward video ad with one load call and two show variants. Each catches any Throwable and
 * reports it through GdtReportUtils with the stored callback and params. Load results and reward
 * events go to the listener passed to the constructor, and getAd exposes the raw SDK object for
 * anything else.
 */
package com.ixtavio.mobad.adapter.gdt;

import android.app.Activity;
import android.content.Context;

import com.ixtavio.mobad.ad.callback2.AdListener;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;

import java.util.Map;

/**
 * 激励视频
 * loadAd、showAdInActivity、showAd可以配置
 */
public class RewardVideoAdWrapper {
    private RewardVideoAD rewardVideoAd;
    private AdListener errorCallback;
    private Map<String,String> extraParams;

    public RewardVideoAdWrapper(
            Context context, String posId
            , RewardVideoADListener listener
            , AdListener errorCallback, Map<String,String> extraParams
    ){
        rewardVideoAd = new RewardVideoAD(context, posId, listener);
        this.errorCallback = errorCallback;
        this.extraParams = extraParams;
    }

    public void loadAd(){
        try {
            rewardVideoAd.loadAD();
        }catch (Throwable throwable){
            GdtReportUtils.reportException(throwable,errorCallback,extraParams);
        }
    }

    public void showAdInActivity( Activity context ){
        try {
            // Passes the given Activity to showAD, while showAd below uses the overload that takes
            // no Activity.
            rewardVideoAd.showAD(context);
        }catch (Throwable throwable){
            GdtReportUtils.reportException(throwable,errorCallback,extraParams);
        }
    }

    public void showAd(){
        try {
            rewardVideoAd.showAD();
        }catch (Throwable throwable){
            GdtReportUtils.reportException(throwable,errorCallback,extraParams);
        }
    }

    /**
     * 获取原生Ad广告对象
     */
    public RewardVideoAD getAd(){
        // Calls made directly on the returned object go to the SDK without the catch-and-report
        // these methods add.
        return rewardVideoAd;
    }
}
