// Stand-in for HeyTap's common network library (com.heytap.common): address helpers.
package com.heytap.common.util

object NetworkUtil {

    private val IPV4 = Regex("""^((25[0-5]|2[0-4]\d|1?\d?\d)\.){3}(25[0-5]|2[0-4]\d|1?\d?\d)$""")

    @JvmStatic
    fun isIpv4(address: String?): Boolean = address != null && IPV4.matches(address)
}
