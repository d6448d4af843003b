package com.heytap.nearx.okhttp3.internal.http3

import com.heytap.nearx.net.quic.QuicHelper

/** Frees a native stream; holds only its id, so it can run after the stream object is gone. */
class StreamDestructor(private val streamId: Long) : Runnable {
    override fun run() {
        QuicHelper.closeStream(streamId)
    }
}
