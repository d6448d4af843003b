/*
 * Records how one config's load ends, as an error code and message, and turns that record, with
 * the current network type, into a map of strings for a report.
 */
package com.heytap.nearx.tangramconfig.bean

import android.content.Context
import com.heytap.nearx.tangramconfig.device.network.Applications

/** The record of one config's load: -1 while unfinished, 0 once stored, another code for the failure. */
class TaskStat(val configCode: String, val version: Int) {

    /**
     * Volatile, so a code set on one thread is seen by another thread that reads it.
     */
    @Volatile
    private var errorCode = -1
    private var errorMessage: String? = null

    fun setErrorCode(code: Int) {
        errorCode = code
    }

    fun errorCode(): Int = errorCode

    fun isSuccess(): Boolean = errorCode == 0

    fun onError(throwable: Throwable) {
        // A specific failure code set earlier, below -1, is kept: setErrorCode(-4) then onError
        // leaves -4. Both -1 and 0 become the generic -100.
        if (errorCode >= -1) errorCode = -100
        errorMessage = throwable.toString()
    }

    fun errorMessage(): String? = errorMessage

    /**
     * Every value is a string, and a missing message is sent as an empty one.
     */
    fun reportData(context: Context): Map<String, String>? = mapOf(
        "config_code" to configCode,
        "version" to version.toString(),
        "error_code" to errorCode.toString(),
        "error_message" to (errorMessage ?: ""),
        "net_type" to Applications.networkType(context)
    )
}
