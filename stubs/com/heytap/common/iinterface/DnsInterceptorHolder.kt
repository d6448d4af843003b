// Stand-in for HeyTap's common network library (com.heytap.common): the DNS component that learns
// which addresses connect.
package com.heytap.common.iinterface

interface DnsInterceptorHolder {
    fun markConnectResult(host: String, port: Int, key: String, success: Boolean, msg: String)
}
