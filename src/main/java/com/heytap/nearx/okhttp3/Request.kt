package com.heytap.nearx.okhttp3

/** A request as OkHttp carries it; [isZeroRtt] asks an HTTP/3 connection for 0-RTT. */
class Request @JvmOverloads constructor(val delegate: okhttp3.Request, val isZeroRtt: Boolean = false) {

    val url: HttpUrl = HttpUrl(delegate.url)

    fun <T> tag(type: Class<out T>): T? = delegate.tag(type)
}
