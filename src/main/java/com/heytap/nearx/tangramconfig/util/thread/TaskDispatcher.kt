package com.heytap.nearx.tangramconfig.util.thread

import java.util.concurrent.Executors

/** Runs the cloud config's work, one task at a time, off the caller's thread. */
object TaskDispatcher {

    private val executor = Executors.newSingleThreadExecutor { Thread(it, "TangramConfig").apply { isDaemon = true } }

    @JvmStatic
    fun execute(task: () -> Unit) {
        executor.execute(task)
    }
}
