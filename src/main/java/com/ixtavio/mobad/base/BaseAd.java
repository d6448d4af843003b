/*
 * Runs an ad through load, show and destroy as a state machine held in one volatile field. load
 * calls the subclass's doLoad, and the subclass reports the outcome through notifyLoadSuccess or
 * notifyLoadFailed. A main-looper timeout posts a failure if neither arrives in time. The other
 * notify methods pass show, click, close and reward events to the listener.
 */
package com.ixtavio.mobad.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.mobad.reward.RewardAd;

import java.util.concurrent.Callable;

/**
 * 广告基类: 加载/展示状态机, 各事件通知到广告监听器.
 * 状态: 0 空闲, 1 加载中, 2 已加载, 3 展示中, 4 加载失败, 5 已销毁.
 */
public abstract class BaseAd {
    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_LOADED = 2;
    public static final int STATE_SHOWING = 3;
    public static final int STATE_FAILED = 4;
    public static final int STATE_DESTROYED = 5;

    /**
     * 广告监听器: 加载结果与展示事件.
     */
    public interface Listener extends com.ixtavio.mobad.ad.BaseAd.Listener {
        void onLoaded();

        void onLoadFailed(int code, String msg);

        void onShow();

        void onClick();

        void onClose();
    }

    /**
     * Runs on the main looper, so the timeout failure and its listener call happen on the main
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final int timeout;
    private final Listener listener;
    private volatile int state = STATE_IDLE;
    private boolean replay;

    /**
     * This goes through notifyLoadFailed, so it has no effect once the load has already ended.
     */
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            notifyLoadFailed(-1, "load timeout " + timeout + "ms");
        }
    };

    public BaseAd(int timeout, Listener listener) {
        this.timeout = timeout;
        this.listener = listener;
    }

    /**
     * Loading is refused only while a load is running or after destroy. Reloading from loaded,
     * showing or failed goes back to loading. The timeout is posted before doLoad so that a
     * callback made inside doLoad can cancel it. With timeout 3000 and no callback, the listener
     * gets -1 and "load timeout 3000ms".
     */
    public boolean load(String requestId) {
        if (state == STATE_DESTROYED || state == STATE_LOADING) {
            Logger.info("BaseAd", "load() refused in state ", state);
            return false;
        }
        state = STATE_LOADING;
        // A timeout of zero or less means the load never times out.
        if (timeout > 0) {
            mainHandler.postDelayed(timeoutTask, timeout);
        }
        if (!doLoad(requestId)) {
            // A refused doLoad fails without any listener call; only the false return reports it.
            mainHandler.removeCallbacks(timeoutTask);
            state = STATE_FAILED;
            return false;
        }
        return true;
    }

    public boolean show(Activity activity) {
        if (state != STATE_LOADED && state != STATE_SHOWING) {
            Logger.info("BaseAd", "show() refused in state ", state);
            return false;
        }
        // replay is true when show is called again while the ad is already showing.
        replay = state == STATE_SHOWING;
        return doShow(activity);
    }

    public boolean isReady() {
        return state == STATE_LOADED;
    }

    public int getState() {
        return state;
    }

    public void destroy() {
        // After this, every notify method except notifyVideoComplete and notifyPlayError stays
        // silent.
        state = STATE_DESTROYED;
        mainHandler.removeCallbacks(timeoutTask);
    }

    public abstract int getPrice();

    public abstract void setBidPrice(int price);

    public abstract void notifyWin(int price);

    public abstract void notifyLoss(int reason, String winner, int winPrice);

    protected abstract boolean doLoad(String requestId);

    /**
     * By default this goes to doShow(replay), which returns false, so a subclass must override one
     * of the two.
     */
    protected boolean doShow(Activity activity) {
        return doShow(replay);
    }

    protected boolean doShow(boolean replay) {
        return false;
    }

    /**
     * 加载成功: 先执行绑定(返回 false 或抛出异常视为失败), 再进入已加载状态.
     */
    protected void notifyLoadSuccess(Callable<?> bind) {
        // A success that arrives after a timeout or failure is dropped here. A null bind counts as
        // success, and only Boolean.FALSE fails: null or any other return value passes.
        if (state != STATE_LOADING) {
            Logger.info("BaseAd", "notifyLoadSuccess() ignored in state ", state);
            return;
        }
        try {
            if (bind != null && Boolean.FALSE.equals(bind.call())) {
                notifyLoadFailed(-1, "bind ad fail");
                return;
            }
        } catch (Exception e) {
            notifyLoadFailed(-1, "bind ad fail: " + e);
            return;
        }
        // On the bind-failure paths, notifyLoadFailed cancels the timeout instead.
        mainHandler.removeCallbacks(timeoutTask);
        state = STATE_LOADED;
        if (listener != null) {
            listener.onLoaded();
        }
    }

    protected void notifyLoadFailed(int code, String msg) {
        if (state != STATE_LOADING) {
            Logger.info("BaseAd", "notifyLoadFailed() ignored in state ", state);
            return;
        }
        mainHandler.removeCallbacks(timeoutTask);
        state = STATE_FAILED;
        if (listener != null) {
            listener.onLoadFailed(code, msg);
        }
    }

    protected void notifyShow() {
        if (state == STATE_DESTROYED) {
            return;
        }
        // Any state except destroyed moves to showing here, even if the ad was never loaded.
        state = STATE_SHOWING;
        if (listener != null) {
            listener.onShow();
        }
    }

    protected void notifyClick(long time) {
        if (listener != null && state != STATE_DESTROYED) {
            listener.onClick();
        }
    }

    protected void notifyClose(long time) {
        if (listener != null && state != STATE_DESTROYED) {
            listener.onClose();
        }
    }

    /**
     * 展示结束: 广告已用掉, 需重新加载.
     */
    protected void finishShow() {
        // Only a showing ad goes back to idle, after which isReady() is false until a new load
        // succeeds.
        if (state == STATE_SHOWING) {
            state = STATE_IDLE;
        }
    }

    /**
     * Reward events reach only listeners that also implement RewardAd.Listener.
     */
    protected void notifyReward(Object[] args) {
        if (listener instanceof RewardAd.Listener && state != STATE_DESTROYED) {
            ((RewardAd.Listener) listener).onReward(args);
        }
    }

    protected void notifyVideoComplete() {
        if (listener instanceof RewardAd.Listener) {
            ((RewardAd.Listener) listener).onVideoComplete();
        }
    }

    protected void notifyPlayError(String msg) {
        if (listener instanceof RewardAd.Listener) {
            ((RewardAd.Listener) listener).onPlayError(msg);
        }
    }
}
