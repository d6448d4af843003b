/*
 * Opens a span before proceeding, so the span covers everything further down the chain, including
 * the network exchange.
 */
package com.heytap.nearx.okhttp.trace

import com.heytap.common.HeyLogger
import com.heytap.nearx.okhttp3.Interceptor
import com.heytap.nearx.okhttp3.Response
import com.heytap.trace.TraceAdapter
import java.io.IOException

/** Traces each call: a span from the request to its response code, -1 when it fails. */
class AppTraceInterceptor(private val logger: HeyLogger, private val traceAdapter: TraceAdapter) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val span = traceAdapter.begin(request.url.toString())
        try {
            val response = chain.proceed(request)
            // The span ends once the response is returned, so reading its body later is not part
            // of it.
            traceAdapter.end(span, response.code)
            return response
        } catch (e: IOException) {
            logger.debug("AppTrace", "call to ${request.url} failed: $e")
            traceAdapter.end(span, -1)
            // Rethrows, so the caller still sees the failure after the span is closed.
            throw e
        }
    }
}
