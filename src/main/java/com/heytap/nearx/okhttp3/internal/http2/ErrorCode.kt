package com.heytap.nearx.okhttp3.internal.http2

enum class ErrorCode(val httpCode: Int) {
    REFUSED_STREAM(7),

    /** HTTP/3 timed out: the call should be retried over another protocol. */
    QUIC_TIMEOUT(0x1000)
}
