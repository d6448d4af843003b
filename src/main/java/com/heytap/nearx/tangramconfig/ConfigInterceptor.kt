package com.heytap.nearx.tangramconfig

import com.heytap.common.iinterface.IRequestHandler
import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.nearx.tangramconfig.network.HttpClient
import java.io.IOException

/** The cloud config's HTTP client: hands each request to the request handler the HeyCenter serves. */
class ConfigInterceptor : HttpClient {

    override fun request(url: String, headers: Map<String, String>, body: ByteArray?): ByteArray {
        val handler = HeyCenter.getService(IRequestHandler::class.java)
            ?: throw IOException("no request handler for $url")
        return handler.doRequest(url, headers, body)
    }
}
