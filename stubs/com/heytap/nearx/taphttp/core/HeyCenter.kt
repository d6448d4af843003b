// Stand-in for HeyTap's TapHttp core (com.heytap.nearx.taphttp): the center a client's extensions hang
// on. Components belong to one center, services to the process; it keeps the header hooks installed on it.
package com.heytap.nearx.taphttp.core

import android.content.Context
import com.heytap.common.HeyLogger
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class HeyCenter(val context: Context, val logger: HeyLogger) {

    /** Sees the response headers of each call. */
    interface IResponseHeaderInterceptor {
        fun onResponseHeaders(url: String, headers: Map<String, String>)
    }

    /** Adds headers to each request. */
    interface IRequestHeaderHandler {
        fun requestHeaders(url: String): Map<String, String>
    }

    private val components = ConcurrentHashMap<Class<*>, Any>()
    val responseHeaderInterceptors = CopyOnWriteArrayList<IResponseHeaderInterceptor>()
    val requestHeaderHandlers = CopyOnWriteArrayList<IRequestHeaderHandler>()

    fun <T> regComponent(clazz: Class<T>, impl: T) {
        components[clazz] = impl as Any
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> getComponent(clazz: Class<T>): T? = components[clazz] as T?

    fun addResponseHeaderInterceptors(interceptor: IResponseHeaderInterceptor) {
        responseHeaderInterceptors += interceptor
    }

    fun addRequestHeaderHandle(handler: IRequestHeaderHandler) {
        requestHeaderHandlers += handler
    }

    companion object {
        private val services = ConcurrentHashMap<Class<*>, Any>()

        @JvmField
        val IOExcPool: ExecutorService = Executors.newCachedThreadPool()

        @JvmStatic
        fun <T> addService(clazz: Class<T>, impl: T) {
            services[clazz] = impl as Any
        }

        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun <T> getService(clazz: Class<T>): T? = services[clazz] as T?
    }
}
