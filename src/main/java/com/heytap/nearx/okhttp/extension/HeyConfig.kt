/*
 * Holds a read-only set of a client's network settings, filled in through the fluent Builder.
 * Builder starts every setting at a default (empty ids, null hooks, features off, release
 * environment), each setter replaces one value and returns the builder for chaining, and build
 * copies them all into the vals here. Because the values are assigned once at construction, later
 * changes to the builder do not reach a HeyConfig already built.
 */
package com.heytap.nearx.okhttp.extension

import android.content.Context
import com.heytap.common.HeyLogger
import com.heytap.common.LogLevel
import com.heytap.common.iinterface.DetectListener
import com.heytap.common.iinterface.UnexpectedCallbackRegistrar
import com.heytap.httpdns.env.ApiEnv
import com.heytap.nearx.taphttp.statitics.HttpStatConfig
import java.util.concurrent.ExecutorService

/** What [HeyCenterHelper.build] sets a client's HeyCenter up from; made by [Builder]. */
class HeyConfig private constructor(builder: Builder) {
    /**
     * Nullable, so a config can be built without an Android context; code reading it has to handle
     * null.
     */
    val context: Context? = builder.context
    val appId: String = builder.appId
    val cloudProductId: String = builder.cloudProductId
    val cloudRegion: String = builder.cloudRegion
    val channelId: String = builder.channelId
    val builderNum: String = builder.builderNum
    /**
     * heyTapId and defUserAgent stay null unless set, unlike the string ids above, which start
     * empty.
     */
    val heyTapId: String? = builder.heyTapId
    val defUserAgent: String? = builder.defUserAgent
    val allUseGlsbKey: Boolean = builder.allUseGlsbKey
    val enableNetDetect: Boolean = builder.enableNetDetect
    val enableCollector: Boolean = builder.enableCollector
    val logLevel: LogLevel = builder.logLevel
    val logHook: HeyLogger.ILogHook? = builder.logHook
    val statConfig: HttpStatConfig = builder.statConfig
    /**
     * Null when no pool was supplied to the builder.
     */
    val threadPool: ExecutorService? = builder.threadPool
    val iPv6Config: IPv6Config = builder.iPv6Config
    val appTraceConfig: AppTraceConfig = builder.appTraceConfig
    val httpDnsConfig: HttpDnsConfig = builder.httpDnsConfig
    val extDnsConf: ExtDnsConf = builder.extDnsConf
    val apiEnv: ApiEnv = builder.apiEnv
    val detectListener: DetectListener? = builder.detectListener
    val dnsTimeConfig: DnsTimeConfig = builder.dnsTimeConfig
    val unexpectedCallback: UnexpectedCallbackRegistrar.IUnexpectedCallback? = builder.unexpectedCallback

    /**
     * Summarises ids and feature switches only; context, heyTapId, user agent, allUseGlsbKey,
     * hooks, listeners, thread pool, timeouts and the HTTP DNS secret key are left out, so those
     * never appear in a logged HeyConfig.
     */
    override fun toString(): String =
        "HeyConfig(appId=$appId, cloudProductId=$cloudProductId, cloudRegion=$cloudRegion, channelId=$channelId, " +
            "builderNum=$builderNum, apiEnv=$apiEnv, logLevel=$logLevel, ipv6=${iPv6Config.useIpv6Switcher}, " +
            "trace=${appTraceConfig.isTraceEnable()}, httpDns=${httpDnsConfig.useHttpDns()}, extDns=${extDnsConf.useExtDns()}, " +
            "netDetect=$enableNetDetect, collector=$enableCollector, stat=${statConfig.enable})"

    /**
     * Mutable collector for HeyConfig; the context is fixed when the builder is made and may be
     * null. Fields are internal so the private HeyConfig constructor can read them directly.
     */
    class Builder(internal val context: Context?) {
        /**
         * build accepts these ids empty; no setter checks that they were filled in.
         */
        internal var appId = ""
        internal var cloudProductId = ""
        internal var cloudRegion = ""
        internal var channelId = ""
        internal var builderNum = ""
        internal var heyTapId: String? = null
        internal var defUserAgent: String? = null
        internal var allUseGlsbKey = false
        internal var enableNetDetect = false
        internal var enableCollector = false
        internal var logLevel = LogLevel.LEVEL_WARNING
        internal var logHook: HeyLogger.ILogHook? = null
        internal var statConfig = HttpStatConfig(false, 0)
        internal var threadPool: ExecutorService? = null
        /**
         * Feature configs start switched off while keeping their default codes, so ControlConfig
         * returns null for the IPv6 and trace services unless these are replaced.
         */
        internal var iPv6Config = IPv6Config(false)
        internal var appTraceConfig = AppTraceConfig(false)
        internal var httpDnsConfig = HttpDnsConfig(false, "")
        internal var extDnsConf = ExtDnsConf(false)
        internal var apiEnv = ApiEnv.RELEASE
        internal var detectListener: DetectListener? = null
        /**
         * Uses the DnsTimeConfig defaults: 10 000 ms to connect and 10 000 ms to read.
         */
        internal var dnsTimeConfig = DnsTimeConfig()
        internal var unexpectedCallback: UnexpectedCallbackRegistrar.IUnexpectedCallback? = null

        /**
         * Each setter overwrites the previous value, so calling one twice keeps only the last
         * value.
         */
        fun appId(appId: String) = apply { this.appId = appId }
        fun cloudProductId(productId: String) = apply { this.cloudProductId = productId }
        fun cloudRegion(region: String) = apply { this.cloudRegion = region }
        fun channelId(channelId: String) = apply { this.channelId = channelId }
        fun builderNum(builderNum: String) = apply { this.builderNum = builderNum }
        /**
         * Nullable setters also let a value be cleared back to null.
         */
        fun heyTapId(heyTapId: String?) = apply { this.heyTapId = heyTapId }
        fun defUserAgent(userAgent: String?) = apply { this.defUserAgent = userAgent }
        fun allUseGlsbKey(allUse: Boolean) = apply { this.allUseGlsbKey = allUse }
        fun enableNetDetect(enable: Boolean) = apply { this.enableNetDetect = enable }
        fun enableCollector(enable: Boolean) = apply { this.enableCollector = enable }
        fun logLevel(level: LogLevel) = apply { this.logLevel = level }
        fun logHook(hook: HeyLogger.ILogHook?) = apply { this.logHook = hook }
        fun statConfig(config: HttpStatConfig) = apply { this.statConfig = config }
        fun threadPool(pool: ExecutorService?) = apply { this.threadPool = pool }
        fun iPv6Config(config: IPv6Config) = apply { this.iPv6Config = config }
        fun appTraceConfig(config: AppTraceConfig) = apply { this.appTraceConfig = config }
        fun httpDnsConfig(config: HttpDnsConfig) = apply { this.httpDnsConfig = config }
        fun extDnsConf(config: ExtDnsConf) = apply { this.extDnsConf = config }
        fun apiEnv(env: ApiEnv) = apply { this.apiEnv = env }
        fun detectListener(listener: DetectListener?) = apply { this.detectListener = listener }
        fun dnsTimeConfig(config: DnsTimeConfig) = apply { this.dnsTimeConfig = config }
        fun unexpectedCallback(callback: UnexpectedCallbackRegistrar.IUnexpectedCallback?) = apply { this.unexpectedCallback = callback }

        /**
         * Each call makes a new HeyConfig from the builder's current values, so one builder can
         * produce several configs.
         */
        fun build() = HeyConfig(this)
    }
}
