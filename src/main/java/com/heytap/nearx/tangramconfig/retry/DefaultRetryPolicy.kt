package com.heytap.nearx.tangramconfig.retry

/** Tries a download [maxRetry] more times, one fewer after each failed update, down to none; a success restores it. */
class DefaultRetryPolicy(private val maxRetry: Int) : RetryPolicy {

    @Volatile
    var failures = 0
        private set

    @Volatile
    var lastFailure: String? = null
        private set

    override fun onUpdateSucceeded() {
        failures = 0
        lastFailure = null
    }

    override fun onUpdateFailed(msg: String) {
        failures++
        lastFailure = msg
    }

    override fun retryTime(): Long = (maxRetry - failures).coerceAtLeast(0).toLong()
}
