/*
 * Banner base that plugs into the BaseAd load state machine. BaseAd's load step goes through the
 * final doLoad, which delegates to the subclass's loadAd. The no-argument notify helpers forward
 * null or 0L to the BaseAd overloads, so subclasses that have no extra data can report events in
 * one call.
 */
package com.ixtavio.mobad.base;

import android.view.View;

import com.ixtavio.mobad.ad.banner.AdBaseCallback;
import com.ixtavio.mobad.ad.banner.BannerAd;

/**
 * 横幅广告基类: 沿用 {@link BaseAd} 的状态机, 加载交给 {@link #loadAd(String)}.
 */
public abstract class AbstractBannerAd extends BaseAd implements BannerAd {

    public AbstractBannerAd(AdBaseCallback callback) {
        super(0, callback);
    }

    /**
     * Final, so subclasses cannot bypass loadAd and the base load flow stays in one place.
     */
    @Override
    protected final boolean doLoad(String requestId) {
        return loadAd(requestId);
    }

    protected abstract boolean loadAd(String requestId);

    @Override
    public abstract View getView();

    @Override
    public abstract void setScale(int width, int height);

    protected void notifyLoadSuccess() {
        notifyLoadSuccess(null);
    }

    protected void notifyClick() {
        notifyClick(0L);
    }

    protected void notifyClose() {
        notifyClose(0L);
    }
}
