/*
 * Hands out one shared cached pool, which starts threads on demand and reuses idle ones across all
 * callers.
 */
package com.ixtavio.cmn.an.threadpool;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 共享线程池.
 */
public class ThreadPoolTool {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static Executor getExecutor() {
        return EXECUTOR;
    }
}
