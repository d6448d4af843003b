/*
 * HeyTap's interceptor contract: proceed passes the request onward and returns its response; the
 * chain also exposes its timeouts.
 */
package com.heytap.nearx.okhttp3

import java.io.IOException

interface Interceptor {

    @Throws(IOException::class)
    fun intercept(chain: Chain): Response

    interface Chain {
        fun request(): Request

        @Throws(IOException::class)
        fun proceed(request: Request): Response

        fun readTimeoutMillis(): Int

        fun writeTimeoutMillis(): Int
    }
}
