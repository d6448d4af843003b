/*
 * Exposes host, port and text of an OkHttp URL, as properties and as Java-style getters.
 */
package com.heytap.nearx.okhttp3

class HttpUrl(private val delegate: okhttp3.HttpUrl) {

    val host: String
        get() = delegate.host

    val port: Int
        get() = delegate.port

    fun host(): String = host

    fun port(): Int = port

    override fun toString(): String = delegate.toString()
}
