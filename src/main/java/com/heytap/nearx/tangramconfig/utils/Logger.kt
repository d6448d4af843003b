/*
 * A thin debug-level log call, with an optional throwable whose stack is logged.
 */
package com.heytap.nearx.tangramconfig.utils

import android.util.Log

object Logger {

    @JvmStatic
    fun d(tag: String, msg: String, throwable: Throwable? = null) {
        Log.d(tag, msg, throwable)
    }
}
