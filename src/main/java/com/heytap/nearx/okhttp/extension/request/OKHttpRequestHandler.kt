/*
 * Sends the library's own blocking HTTP requests through a dedicated OkHttp client, returning the
 * raw response body or throwing IOException.
 */
package com.heytap.nearx.okhttp.extension.request

import com.heytap.common.iinterface.IRequestHandler
import com.heytap.nearx.okhttp.extension.DnsTimeConfig
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.IOException
import java.util.concurrent.TimeUnit

/** Sends the library's own requests through OkHttp, with the configured timeouts. */
class OKHttpRequestHandler(dnsTimeConfig: DnsTimeConfig) : IRequestHandler {

    /**
     * Built once per handler, so the timeouts are fixed when the handler is made.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(dnsTimeConfig.connectTimeout.toLong(), TimeUnit.MILLISECONDS)
        .readTimeout(dnsTimeConfig.readTimeout.toLong(), TimeUnit.MILLISECONDS)
        .build()

    override fun doRequest(url: String, headers: Map<String, String>, body: ByteArray?): ByteArray {
        val request = Request.Builder().url(url).apply {
            headers.forEach { (name, value) -> header(name, value) }
            // A non-null body makes the request a POST; without one it stays a GET.
            if (body != null) post(body.toRequestBody())
        }.build()
        // Runs synchronously on the caller's thread; use closes the response even when a code
        // outside 200 to 299 throws.
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("${response.code} from $url")
            // Returns an empty array when the response has no body.
            return response.body?.bytes() ?: ByteArray(0)
        }
    }
}
