/*
 * Parses a URL with OkHttp into its host and port, or null when invalid.
 */
package com.heytap.nearx.okhttp.extension.util

import com.heytap.common.iinterface.UrlParser
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

class HttpUrlParse : UrlParser {

    override fun parse(url: String): Pair<String, Int>? = url.toHttpUrlOrNull()?.let { it.host to it.port }
}
