/*
 * Reports to the DNS component held by HeyCenter whether each request reached its server.
 * Responses are judged by status code in handleResponse. Connect failures and socket timeouts are
 * marked as failed, whether thrown directly or as the cause of a RouteException. Every path ends
 * in markResponse, and caught exceptions are rethrown after marking, so callers still see them.
 */
package com.heytap.nearx.okhttp.extension

import com.heytap.common.bean.RequestTag
import com.heytap.common.iinterface.DnsInterceptorHolder
import com.heytap.common.iinterface.NetworkPrefsHolder
import com.heytap.common.util.com
import com.heytap.nearx.okhttp3.Interceptor
import com.heytap.nearx.okhttp3.Request
import com.heytap.nearx.okhttp3.Response
import com.heytap.nearx.okhttp3.internal.connection.RouteException
import com.heytap.nearx.taphttp.core.HeyCenter

import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException

class SpecialConnectionStub(val heyCenter: HeyCenter?) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        try {
            val response = chain.proceed(request)
            handleResponse(request, response)
            return response
        } catch (e: ConnectException) {
            markResponse(request, e.toString().com(), false)
            throw e
        } catch (e: SocketTimeoutException) {
            heyCenter?.logger?.log("SpecialConnectionStub", "will mark failed when SocketTimeoutException")
            markResponse(request, e.toString().com(), false)
            throw e
        } catch (e: RouteException) {
            // A RouteException is marked only when its cause is a connect failure or a timeout,
            // and its own toString is sent as the message. Other causes pass through unmarked.
            val inner = e.cause
            if (inner != null) {
                if (inner is ConnectException) {
                    markResponse(request, e.toString().com(), false)
                } else if (inner is SocketTimeoutException) {
                    markResponse(request, e.toString().com(), false)
                }
            }
            throw e
        }
    }

    private fun handleResponse(request: Request, rsp: Response) {
        val code = rsp.code
        // 399 and the 501-504 server errors count as a failed connection
        val success = when (code) {
            // Every other code counts as success, including 500. For example, 503 is marked
            // failed, but 500 and 404 are marked successful.
            501, 502, 503, 504, 399 -> false
            else -> true
        }
        markResponse(request, "rsp code $code", success)
    }

    private fun markResponse(request: Request, msg: String, success: Boolean) {
        val networkPrefs = heyCenter?.getComponent(NetworkPrefsHolder::class.java)
        val requestTag = request.tag(RequestTag::class.java)
        val dnsHolder = heyCenter?.getComponent(DnsInterceptorHolder::class.java)
        // Nothing is reported when heyCenter is null, when either component is missing, or when
        // prefs are disabled. A request without a RequestTag passes a null key into com().
        if (networkPrefs != null && networkPrefs.isEnabled() && dnsHolder != null) {
            dnsHolder.markConnectResult(request.url.host(), request.url.port(), requestTag?.key().com(), success, msg)
        }
    }
}
