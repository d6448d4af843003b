/*
 * Tencent template native ad. load() starts an SDK request through NativeExpressAdWrapper.
 * ExpressListener then receives the ad views, renders the first one, and only after render success
 * checks the VIP rule and bid threshold via GdtHelper before handing the view to the app's
 * listener. Every stage is reported to the reporter with time since startTime. The destroyed flag
 * is shared with the SDK callbacks, so results that arrive after destroy() are dropped or
 * destroyed. Failures go through fail(), which reports the raw SDK code but gives the listener the
 * mapped one.
 */
package com.ixtavio.mobad.gdt;

import android.content.Context;
import android.os.SystemClock;
import android.view.ViewGroup;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.mobad.ad.AdErrorMessages;
import com.ixtavio.mobad.ad.nativead.NativeTemplateAd;
import com.ixtavio.mobad.ad.nativead.NativeTemplateListener;
import com.ixtavio.mobad.ad.nativead.TemplateSize;
import com.ixtavio.mobad.ad.report.AdListener;
import com.ixtavio.mobad.adapter.gdt.GdtReportUtils;
import com.ixtavio.mobad.adapter.gdt.NativeExpressAdWrapper;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * 腾讯原生模板广告: SDK 渲染好的 View 在加载成功时交给应用.
 */
public class GdtNativeTempletAd implements NativeTemplateAd {
    private static final int AD_TYPE = 5;
    private final Context context;
    private final String posId;
    private final String blockId;
    private final NativeTemplateListener listener;
    private final AdListener reporter;
    private final NativeExpressAdWrapper expressWrapper;
    private NativeExpressADView adView;
    private String requestId;
    private long startTime;
    private volatile boolean clicked;
    private volatile boolean destroyed;

    public GdtNativeTempletAd(Context context, TemplateSize size, String appId, String posId, String blockId,
                              NativeTemplateListener listener, AdListener reporter) {
        this.context = context;
        this.posId = posId;
        this.blockId = blockId;
        this.listener = listener;
        this.reporter = reporter;
        // Without a size, the ad uses full width and automatic height.
        ADSize adSize = size != null ? new ADSize(size.width, size.height) : new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        // The wrapper is built once with this instance's listener, so every load reuses the same
        // SDK request object.
        expressWrapper = new NativeExpressAdWrapper(context, adSize, blockId, new ExpressListener(), reporter,
                GdtReportUtils.buildReportParams(posId, blockId));
    }

    @Override
    public boolean load(String requestId) {
        // After destroy() no new request is issued and the caller gets false.
        if (destroyed) {
            return false;
        }
        // Stored for every later report, so it identifies the most recent load.
        this.requestId = requestId;
        reporter.onLoadStart();
        CustomController.update(reporter);
        // Taken just before the SDK request, so load timings cover the whole SDK round trip.
        startTime = SystemClock.elapsedRealtime();
        expressWrapper.loadAd(1);
        reporter.reportRequest(context, posId, AD_TYPE);
        // True only means the request was sent; the outcome arrives through ExpressListener.
        return true;
    }

    @Override
    public int getPrice() {
        // Read once into a local so that a concurrent destroy() nulling the field cannot cause a
        // null access between the check and the use.
        NativeExpressADView view = adView;
        return view != null && !destroyed ? GdtHelper.getPrice(view) : 0;
    }

    @Override
    public void destroy() {
        // Set before the view is torn down so that SDK callbacks still in flight see it and
        // discard their results.
        destroyed = true;
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    private void fail(int reportCode, int code, String msg) {
        // Reports the raw SDK code with elapsed time and a "gdt_code_msg" extra, then passes the
        // mapped code to the app.
        reporter.onLoadError(posId, requestId, reportCode, SystemClock.elapsedRealtime() - startTime, GdtUtils.formatError(reportCode, msg));
        listener.onAdFailed(code, msg);
    }

    private class ExpressListener implements NativeExpressAD.NativeExpressADListener {
        @Override
        public void onADLoaded(List<NativeExpressADView> views) {
            // Views that arrive after destroy() are destroyed at once so that they are not kept.
            if (destroyed) {
                for (NativeExpressADView view : views) {
                    view.destroy();
                }
                return;
            }
            if (views == null || views.isEmpty()) {
                fail(-1, -1, "gdt error msg: null list");
                return;
            }
            // A newer result replaces an older one, and the old view is destroyed first.
            if (adView != null) {
                adView.destroy();
            }
            adView = views.get(0);
            // The outcome comes back through onRenderSuccess or onRenderFail.
            adView.render();
        }

        @Override
        public void onNoAD(AdError adError) {
            // The raw code goes to the reporter; the app listener gets the ErrorCodeMapper result.
            fail(adError.getErrorCode(), ErrorCodeMapper.mapErrorCode(adError.getErrorCode()), adError.getErrorMsg());
        }

        @Override
        public void onRenderFail(NativeExpressADView view) {
            fail(-1, -1, "render fail");
        }

        @Override
        public void onRenderSuccess(NativeExpressADView view) {
            if (destroyed) {
                return;
            }
            long elapsed = SystemClock.elapsedRealtime() - startTime;
            // Price comes from the rendered view. When checkLoaded fails, it has already done its
            // own reporting, so only the listener is told here.
            if (!GdtHelper.checkLoaded(reporter, AD_TYPE, posId, blockId, requestId, elapsed, GdtHelper.getPrice(view))) {
                listener.onAdFailed(-1, AdErrorMessages.getMessage(-1));
                return;
            }
            // Reset so that the first click on this newly loaded ad is reported as the first.
            clicked = false;
            listener.onAdLoaded(view);
        }

        @Override
        public void onADExposure(NativeExpressADView view) {
            // Every exposure callback is reported with first set to true, along with transparency
            // and cover data.
            reporter.onShow(posId, requestId, true, 0, GdtUtils.getViewInfo(view));
            listener.onAdShow();
        }

        @Override
        public void onADClicked(NativeExpressADView view) {
            // Example: the first click reports first=true and later clicks report false until the
            // next successful render.
            reporter.onClick(posId, requestId, "", !clicked, GdtUtils.getViewInfo(view));
            clicked = true;
            listener.onAdClick();
        }

        @Override
        public void onADClosed(NativeExpressADView view) {
            reporter.onClose(posId, requestId);
            // Removing the view from its parent frees the slot it occupied before the app is told.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            listener.onAdClose();
        }

        @Override
        public void onADLeftApplication(NativeExpressADView view) {
            Logger.info("GDTNativeTempletAd", "onADLeftApplication");
        }
    }
}
