/*
 * Wraps an OkHttp response; closing it closes the delegate.
 */
package com.heytap.nearx.okhttp3

class Response(val delegate: okhttp3.Response) : java.io.Closeable {

    val code: Int
        get() = delegate.code

    override fun close() = delegate.close()
}
