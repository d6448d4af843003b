package com.heytap.nearx.okhttp3.internal.http3

/** A stream opened on an [Http3Connection] by the native QUIC binding. */
class Http3Stream(
    val connection: Http3Connection,
    val streamId: Long,
    val outFinished: Boolean,
    val readTimeoutMillis: Int,
    val writeTimeoutMillis: Int
)
