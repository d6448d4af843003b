// Stand-in for HeyTap's app trace library (com.heytap.trace): records a span per call while the
// product's trace setting is on.
package com.heytap.trace

import java.util.concurrent.CopyOnWriteArrayList

class TraceAdapter(private val setting: ITraceSetting) {

    /** The product's trace switch. */
    interface ITraceSetting {
        fun isTraceOn(): Boolean
    }

    class Span(val url: String, val startMillis: Long) {
        var code: Int = 0
        var endMillis: Long = 0
    }

    val finished = CopyOnWriteArrayList<Span>()

    /** A span for the call, or null while tracing is off. */
    fun begin(url: String): Span? = if (setting.isTraceOn()) Span(url, System.currentTimeMillis()) else null

    /** Ends a span with the response code, -1 for a failure. */
    fun end(span: Span?, code: Int) {
        span ?: return
        span.code = code
        span.endMillis = System.currentTimeMillis()
        finished += span
    }
}
