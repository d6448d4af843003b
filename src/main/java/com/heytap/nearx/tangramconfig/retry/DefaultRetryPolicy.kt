package com.heytap.nearx.tangramconfig.retry

/** Tries a download [maxRetry] more times, one fewer after each failed update, down to none; a success restores it. */
class DefaultRetryPolicy(private val maxRetry: Int) : RetryPolicy {

    @Volatile
    var failures = 0
        private set

    override fun onUpdateSucceeded() {
        failures = 0
    }

    override fun onUpdateFailed(msg: String) {
        failures++
    }

    override fun retryTime(): Long = (maxRetry - failures).coerceAtLeast(0).toLong()
}
