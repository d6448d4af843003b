// Stand-in for HeyTap's common network library (com.heytap.common): the User-Agent each center sends.
package com.heytap.common.iinterface

import com.heytap.nearx.taphttp.core.HeyCenter
import java.util.Collections
import java.util.WeakHashMap

object UserAgentRegistrar {

    private val userAgents = Collections.synchronizedMap(WeakHashMap<HeyCenter, String>())

    @JvmStatic
    fun registerUserAgent(heyCenter: HeyCenter, userAgent: String) {
        userAgents[heyCenter] = userAgent
    }

    @JvmStatic
    fun userAgent(heyCenter: HeyCenter): String? = userAgents[heyCenter]
}
