package com.heytap.nearx.okhttp3.internal.http3

import com.heytap.nearx.net.quic.QuicHelper

/** Frees a native connection and its streams. */
class ConnectionDestructor(private val connectId: Long) : Runnable {
    override fun run() {
        QuicHelper.closeConnection(connectId)
    }
}
