package com.heytap.nearx.okhttp3

/** A request as OkHttp carries it; [isZeroRtt] asks an HTTP/3 connection for 0-RTT. */
class Request @JvmOverloads constructor(
    delegate: okhttp3.Request,
    val isZeroRtt: Boolean = delegate.tag(ZeroRtt::class.java) != null
) {
    /** A 0-RTT request carries [ZeroRtt] as its tag, so OkHttp's chain hands the flag on. */
    val delegate: okhttp3.Request = if (isZeroRtt) delegate.newBuilder().tag(ZeroRtt::class.java, ZeroRtt).build() else delegate

    private object ZeroRtt

    val url: HttpUrl = HttpUrl(delegate.url)

    fun <T> tag(type: Class<out T>): T? = delegate.tag(type)
}
