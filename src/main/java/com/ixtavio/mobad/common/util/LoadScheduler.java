/*
 * Serialises loads: at most one Task runs at a time. Any number of schedule() calls made while it
 * runs collapse into one follow-up load. That load starts when the running task calls succeed() or
 * fail(); both paths behave the same.
 */
package com.ixtavio.mobad.common.util;

/**
 * 加载调度: 同一时间只有一个加载任务; 任务进行中再次调度时, 等它成功或失败后再加载一次.
 */
public class LoadScheduler {
    private final Callback callback;
    private Task running;
    private boolean pending;

    public interface Callback {
        void onLoad(Task task);
    }

    public LoadScheduler(Callback callback) {
        this.callback = callback;
    }

    /**
     * Example: A is running and schedule() is called twice, which sets pending once; A.succeed()
     * then starts exactly one new task B.
     */
    public void schedule() {
        Task task;
        synchronized (this) {
            if (running != null) {
                pending = true;
                return;
            }
            task = running = new Task();
        }
        // Invoked outside the lock so that other threads calling schedule() are not blocked while
        // the load starts.
        callback.onLoad(task);
    }

    private void finish(Task task) {
        synchronized (this) {
            // Stale or repeated completions are ignored, so calling succeed() twice, or fail()
            // after succeed(), is a no-op.
            if (running != task) {
                return;
            }
            running = null;
            if (!pending) {
                return;
            }
            pending = false;
        }
        schedule();
    }

    public class Task {
        public void succeed() {
            finish(this);
        }

        public void fail() {
            finish(this);
        }
    }
}
