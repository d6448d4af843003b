/*
 * Polls a condition on the main thread. The first check runs at once when poll is called on the
 * main thread, and each later check is reposted after interval ms. Cancellation is checked before
 * each check and stops the loop without running the task.
 */
package com.ixtavio.mobad.core.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 轮询工具: 每隔 interval 毫秒检查一次条件, 满足时在主线程执行任务; 取消时停止.
 */
public class PollingUtils {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public interface PollCondition {
        boolean isReady();

        boolean isCancelled();
    }

    /**
     * @param interval        检查间隔(毫秒)
     * @param maxTimes        最多检查次数
     * @param runWhenTimesOut 次数用完仍未满足时是否照样执行任务(由任务自己处理未就绪)
     */
    public static void poll(final long interval, final int maxTimes, final PollCondition condition,
                            final Runnable task, final boolean runWhenTimesOut) {
        ThreadUtils.runOnMainThread(new Runnable() {
            // Per-poll counter; it is safe without locking because every run happens on the main
            // thread.
            private int times;

            @Override
            public void run() {
                if (condition.isCancelled()) {
                    return;
                }
                times++;
                // Example: maxTimes 3 and interval 100 give checks at about 0, 100 and 200 ms.
                // After the third miss, the task runs only if runWhenTimesOut is true. With
                // maxTimes of 0 or less, at most one check is made.
                if (condition.isReady() || (times >= maxTimes && runWhenTimesOut)) {
                    task.run();
                } else if (times < maxTimes) {
                    MAIN_HANDLER.postDelayed(this, interval);
                }
            }
        });
    }
}
