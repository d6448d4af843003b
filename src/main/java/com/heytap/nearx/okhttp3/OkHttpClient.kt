/*
 * Builder.build turns HeyCenter's header hooks and each HeyTap interceptor into OkHttp application
 * interceptors, and calls and responses are wrapped in HeyTap types. The header interceptor is
 * added first, so it runs outermost: HeyTap interceptors see the added headers, and response hooks
 * run after they return.
 */
package com.heytap.nearx.okhttp3

import com.heytap.nearx.taphttp.core.HeyCenter
import java.util.TreeMap
import java.util.concurrent.TimeUnit

/**
 * HeyTap's client over OkHttp: its interceptors run inside OkHttp's own chain,
 * OkHttp does the HTTP work.
 */
class OkHttpClient internal constructor(private val delegate: okhttp3.OkHttpClient) {

    fun newCall(request: Request): Call = Call(delegate.newCall(request.delegate))

    class Call internal constructor(private val delegate: okhttp3.Call) {
        @Throws(java.io.IOException::class)
        fun execute(): Response = Response(delegate.execute())
    }

    class Builder {
        private val interceptors = mutableListOf<Interceptor>()
        private val delegate = okhttp3.OkHttpClient.Builder()

        /** The center HeyCenterHelper made for this builder: its header hooks run on each call. */
        var heyCenter: HeyCenter? = null

        fun interceptors(): MutableList<Interceptor> = interceptors

        fun addInterceptor(interceptor: Interceptor): Builder = apply { interceptors += interceptor }

        fun readTimeout(timeout: Long, unit: TimeUnit): Builder = apply { delegate.readTimeout(timeout, unit) }

        fun build(): OkHttpClient {
            // build() then newBuilder() keeps the timeouts set so far but adds interceptors to a
            // copy, so repeated build calls do not stack interceptors in the delegate builder.
            val client = delegate.build().newBuilder()
            heyCenter?.let { center ->
                client.addInterceptor(okhttp3.Interceptor { chain ->
                    val url = chain.request().url.toString()
                    val request = chain.request().newBuilder()
                    // header() replaces any existing value, so when two handlers set the same name
                    // the later handler wins.
                    center.requestHeaderHandlers.forEach { it.requestHeaders(url).forEach(request::header) }
                    chain.proceed(request.build()).also { response ->
                        val headers = response.headers.toMap(TreeMap(String.CASE_INSENSITIVE_ORDER))
                        center.responseHeaderInterceptors.forEach { it.onResponseHeaders(url, headers) }
                    }
                })
            }
            interceptors.forEach { interceptor ->
                client.addInterceptor(okhttp3.Interceptor { chain -> interceptor.intercept(RealChain(chain)).delegate })
            }
            return OkHttpClient(client.build())
        }
    }

    /**
     * Rewraps requests and responses on each call; Request(chain.request()) derives the 0-RTT flag
     * again from the OkHttp tag.
     */
    private class RealChain(private val chain: okhttp3.Interceptor.Chain) : Interceptor.Chain {
        override fun request(): Request = Request(chain.request())

        override fun proceed(request: Request): Response = Response(chain.proceed(request.delegate))

        override fun readTimeoutMillis(): Int = chain.readTimeoutMillis()

        override fun writeTimeoutMillis(): Int = chain.writeTimeoutMillis()
    }
}
