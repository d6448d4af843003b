package com.heytap.nearx.tangramconfig.retry

/** How often a config download is tried, and what an update's outcome does to it. */
interface RetryPolicy {
    fun onUpdateSucceeded()

    fun onUpdateFailed(msg: String)

    fun retryTime(): Long
}
