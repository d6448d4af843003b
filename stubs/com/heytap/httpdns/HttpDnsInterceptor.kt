// Stand-in for HeyTap's HTTP DNS library (com.heytap.httpdns): the DNS component. It records the
// connect results it is told, per host and port, so that addresses that fail can be avoided.
package com.heytap.httpdns

import android.content.SharedPreferences
import com.heytap.common.iinterface.DnsInterceptorHolder
import com.heytap.httpdns.env.DnsConfigHolder
import com.heytap.nearx.okhttp.extension.ExtDnsConf
import com.heytap.nearx.okhttp.extension.HttpDnsConfig
import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.trace.TraceAdapter
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService

class HttpDnsInterceptor(
    val heyCenter: HeyCenter,
    val dnsConfig: DnsConfigHolder,
    val httpDnsConfig: HttpDnsConfig,
    val extDnsConf: ExtDnsConf,
    val dnsDbManager: DnsDbManager,
    val sp: SharedPreferences,
    val traceAdapter: TraceAdapter?,
    val executor: ExecutorService
) : DnsInterceptorHolder {

    class ConnectResult(val key: String, val success: Boolean, val msg: String)

    private val results = ConcurrentHashMap<String, MutableList<ConnectResult>>()

    override fun markConnectResult(host: String, port: Int, key: String, success: Boolean, msg: String) {
        results.getOrPut("$host:$port") { CopyOnWriteArrayList() } += ConnectResult(key, success, msg)
    }

    fun connectResults(host: String, port: Int): List<ConnectResult> = results["$host:$port"] ?: emptyList()

    fun printLog() {
        results.forEach { (address, list) ->
            heyCenter.logger.debug("HttpDns", "$address: ${list.count { it.success }} of ${list.size} connected")
        }
    }
}
