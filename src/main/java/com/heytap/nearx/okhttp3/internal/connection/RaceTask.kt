/*
 * A racing task that reports its outcome through the given callback.
 */
package com.heytap.nearx.okhttp3.internal.connection

interface RaceTask {

    @Throws(Exception::class)
    fun execute(callback: Callback)
}
