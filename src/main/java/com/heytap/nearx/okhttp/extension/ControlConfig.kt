/*
 * Maps each updatable service interface to the cloud config code it is updated under, which
 * CloudConfigBuilder.addConfigOriginParser turns into the codes a product checks. The IPv6
 * switcher and trace codes come from their config objects and depend on those switches; the rest
 * are fixed strings.
 */
package com.heytap.nearx.okhttp.extension

import com.heytap.ipswitcher.config.IpSwitcherUpdate
import com.heytap.nearx.okhttp.extension.connection.IConnectionUpdate
import com.heytap.nearx.okhttp.extension.gslbconfig.GslbUpdate
import com.heytap.nearx.okhttp.extension.quicconfig.IQuicConfigUpdate
import com.heytap.nearx.okhttp.extension.retry.RetryUpdate
import com.heytap.nearx.okhttp.extension.timeouts.ITimeoutsUpdate
import com.heytap.nearx.okhttp.trace.SettingUpdate
import com.heytap.nearx.tangramconfig.IConfigParser

/** The cloud config code behind each updatable service; IPv6 and trace only while switched on. */
class ControlConfig(private val iPv6Config: IPv6Config, private val traceConfig: AppTraceConfig) : IConfigParser {

    override fun configCode(service: Class<*>): String? = when (service) {
        // Null leaves the code out: addConfigOriginParser drops nulls, so with the switcher off
        // that parser adds no IPv6 code.
        IpSwitcherUpdate::class.java -> if (iPv6Config.useIpv6Switcher) iPv6Config.configCode else null
        SettingUpdate::class.java -> if (traceConfig.isTraceEnable()) traceConfig.configCode else null
        RetryUpdate::class.java -> "RetryUrl"
        GslbUpdate::class.java -> "GSLB"
        ITimeoutsUpdate::class.java -> "Timeouts"
        IConnectionUpdate::class.java -> "ConnectionConfig"
        IQuicConfigUpdate::class.java -> "QuicConfig"
        else -> null
    }
}
