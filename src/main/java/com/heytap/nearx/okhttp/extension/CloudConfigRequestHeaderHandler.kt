package com.heytap.nearx.okhttp.extension

import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.nearx.tangramconfig.CloudConfig

/** Tells the server which product, at which config version, is calling. */
class CloudConfigRequestHeaderHandler(private val cloudConfig: CloudConfig) : HeyCenter.IRequestHeaderHandler {

    override fun requestHeaders(url: String): Map<String, String> = mapOf(
        CloudConfig.HEADER_PRODUCT_ID to cloudConfig.productId,
        CloudConfig.HEADER_PRODUCT_VERSION to cloudConfig.productVersion().toString()
    )
}
