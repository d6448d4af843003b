package com.heytap.nearx.okhttp.extension

/** Whether the IPv6 switcher runs, and the cloud config code that steers it. */
class IPv6Config @JvmOverloads constructor(val useIpv6Switcher: Boolean, val configCode: String = "IPv6Switcher")

/** Whether calls are traced, and the cloud config code of the trace setting. */
class AppTraceConfig @JvmOverloads constructor(private val enable: Boolean, val configCode: String = "AppTrace") {
    fun isTraceEnable(): Boolean = enable
}

/** Whether HeyTap's HTTP DNS resolves hosts, and the key its server is asked with. */
class HttpDnsConfig(private val enable: Boolean, private val secretKey: String) {
    fun useHttpDns(): Boolean = enable

    fun secretKey(): String = secretKey
}

/** Whether an external DNS is used besides the system's. */
class ExtDnsConf(private val enable: Boolean) {
    fun useExtDns(): Boolean = enable
}

/** Timeouts of the requests the library itself sends, in milliseconds. */
class DnsTimeConfig @JvmOverloads constructor(val connectTimeout: Int = 10_000, val readTimeout: Int = 10_000)
