package com.heytap.nearx.tangramconfig.network

import java.io.IOException

/** Sends the cloud config's requests. */
interface HttpClient {
    /** GET when [body] is null, else POST; the response body, or an IOException for a failure. */
    @Throws(IOException::class)
    fun request(url: String, headers: Map<String, String>, body: ByteArray?): ByteArray
}
