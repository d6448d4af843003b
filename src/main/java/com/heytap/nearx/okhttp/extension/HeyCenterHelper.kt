/*
 * Builds a HeyCenter from a HeyConfig and attaches it to an OkHttpClient.Builder, registering the
 * services and components that the client's request pipeline looks up later. The synchronous part
 * of build sets up the logger, shared preferences, the network prefs store, the DNS database,
 * stats, the IP switcher, the trace interceptor and the DNS interceptor. It then registers the
 * user agent and the unexpected-call callback before returning. Work that needs cloud
 * configuration runs as one task on the IO pool: getCloudConfig (through getCloudConfigBuilder)
 * creates the CloudConfig, and each per-product logic cache is then registered and fed it. Because
 * that task is asynchronous, the cloud-driven components may not be registered yet when build
 * returns.
 */
package com.heytap.nearx.okhttp.extension

import android.content.Context
import com.heytap.common.startup.AppStartupHelper
import com.heytap.common.iinterface.ConfigProvider
import com.heytap.common.iinterface.DetectListener
import com.heytap.common.iinterface.DnsInterceptorHolder
import com.heytap.common.iinterface.IRequestHandler
import com.heytap.common.iinterface.NetworkPrefsHolder
import com.heytap.common.iinterface.UnexpectedCallbackRegistrar
import com.heytap.common.iinterface.UrlParser
import com.heytap.common.iinterface.UserAgentRegistrar
import com.heytap.common.impl.ConfigProviderImpl
import com.heytap.common.impl.NetworkConfigStore
import com.heytap.common.impl.SpNameProvider
import com.heytap.common.util.DebugFlagHelper
import com.heytap.common.util.encode
import com.heytap.common.HeyLogger
import com.heytap.common.LogLevel
import com.heytap.httpdns.DnsDbManager
import com.heytap.httpdns.HttpDnsInterceptor
import com.heytap.httpdns.env.ApiEnv
import com.heytap.httpdns.env.DnsConfigHolder
import com.heytap.httpdns.env.EnvChecker
import com.heytap.ipswitcher.IpSwitcher
import com.heytap.ipswitcher.config.IpSwitcherUpdate
import com.heytap.nearx.http.detector.NetworkDetectorManager
import com.heytap.nearx.okhttp.TraceSettingCache
import com.heytap.nearx.okhttp.extension.connection.ConnectionConfigLogic
import com.heytap.nearx.okhttp.extension.connection.ConnectionLogicCache
import com.heytap.nearx.okhttp.extension.connection.IConnectionUpdate
import com.heytap.nearx.okhttp.extension.gslbconfig.GslbLogicCache
import com.heytap.nearx.okhttp.extension.gslbconfig.GslbUpdate
import com.heytap.nearx.okhttp.extension.hubble.cloudconfig.HubbleConfigLogic
import com.heytap.nearx.okhttp.extension.hubble.cloudconfig.HubbleLogicCache
import com.heytap.nearx.okhttp.extension.quicconfig.IQuicConfigUpdate
import com.heytap.nearx.okhttp.extension.quicconfig.QuicConfigLogic
import com.heytap.nearx.okhttp.extension.quicconfig.QuicConfigLogicCache
import com.heytap.nearx.okhttp.extension.request.OKHttpRequestHandler
import com.heytap.nearx.okhttp.extension.retry.RetryLogic
import com.heytap.nearx.okhttp.extension.retry.RetryLogicCache
import com.heytap.nearx.okhttp.extension.retry.RetryUpdate
import com.heytap.nearx.okhttp.extension.timeouts.ITimeoutsUpdate
import com.heytap.nearx.okhttp.extension.timeouts.TimeoutsLogic
import com.heytap.nearx.okhttp.extension.timeouts.TimeoutsLogicCache
import com.heytap.nearx.okhttp.extension.tlsreuse.TlsConfigCache
import com.heytap.nearx.okhttp.extension.tlsreuse.TlsConfigLogic
import com.heytap.nearx.okhttp.extension.util.HttpDetector
import com.heytap.nearx.okhttp.extension.util.HttpUrlParse
import com.heytap.nearx.okhttp.extension.weaknetdetect.cloudconfig.WeakNetLogic
import com.heytap.nearx.okhttp.extension.weaknetdetect.cloudconfig.WeakNetLogicCache
import com.heytap.nearx.okhttp.trace.AppTraceInterceptor
import com.heytap.nearx.okhttp.trace.SettingUpdate
import com.heytap.nearx.okhttp3.OkHttpClient
import com.heytap.nearx.okhttp3.internal.Version
import com.heytap.nearx.tangramconfig.ConfigInterceptor
import com.heytap.nearx.tangramconfig.ConfigEnv
import com.heytap.nearx.tangramconfig.CloudConfig
import com.heytap.nearx.tangramconfig.params.CloudConfigParams
import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.nearx.taphttp.statitics.HttpStatConfig
import com.heytap.nearx.taphttp.statitics.HttpStatHelper
import com.heytap.nearx.taphttp.statitics.TrackException
import com.heytap.trace.TraceAdapter
import java.util.concurrent.ExecutorService

/**
 * Holds only constants, so every call to build creates its own HeyCenter; the per-product caches
 * and the services added through HeyCenter.addService are outside this object.
 */
object HeyCenterHelper {

    private const val GSLB = "GSLB"
    private const val RETRY_URL = "RetryUrl"
    private const val TLS_REUSE_CONFIG = "TlsReuseConfig"

    private const val HUBBLE_CONFIG = "HubbleConfig"

    private const val WEAK_NET_DETECT_APP_BACK_RUNNING = "WeakNetDetect_AppBackRunningDetect"
    private const val WEAK_NET_DETECT_APP_RUNNING = "WeakNetDetect_AppRunningDetect"

    /**
     * Returns null when config is null or the preferences file cannot be opened, and throws
     * IllegalArgumentException when config.context is null.
     */
    fun build(builder: OkHttpClient.Builder, config: HeyConfig?): HeyCenter? {

        // A null config returns before anything is created, so the builder is left unchanged.
        config ?: return null

        if (config.context == null) {
            throw IllegalArgumentException("ensure you have set correct application Context !!")
        }

        //init logger
        val logger = HeyLogger(config.logLevel)
        // An optional hook is attached to the logger before any message is logged.
        config.logHook?.run {
            logger.hook(this)
        }

        val heyCenter = HeyCenter(config.context, logger)
        // The center is attached to the builder before the preferences step, so a later null
        // return still leaves builder.heyCenter set.
        builder.heyCenter = heyCenter
        logger.debug(
                "HeyTap init",
                "config is $config")

        // addService is called on HeyCenter itself rather than on this instance, unlike
        // regComponent further down.
        HeyCenter.addService(UrlParser::class.java, HttpUrlParse())
        HeyCenter.addService(
            IRequestHandler::class.java,
            OKHttpRequestHandler(config.dnsTimeConfig)
        )

        // The preferences file name and the DNS database name both come from this provider, keyed
        // by appId.
        val spName = SpNameProvider(config.context, logger, config.appId)
        // Any Throwable while opening preferences aborts initialisation; the message is logged in
        // encoded form and null is returned.
        val sp = try {
            config.context.getSharedPreferences(spName.spConfigName(), Context.MODE_PRIVATE)
        } catch (e: Throwable) {
            logger.error(
                    "HeyTap init",
                    e.message.encode())
            return null
        }

        HeyCenter.addService(ConfigProvider::class.java, ConfigProviderImpl(config.context, logger))


        // The store receives the encoded heyTapId, the allUseGlsbKey flag and the same preferences
        // used by stats and DNS.
        val networkConfigStore = NetworkConfigStore(config.context,
            logger,
            config.heyTapId.encode(),
            config.allUseGlsbKey,
            sp)

        heyCenter.regComponent(
            NetworkPrefsHolder::class.java, networkConfigStore
        )

        // An empty appId gives an empty suffix, while appId "news" gives "_news", so apps with
        // different ids get separate database files.
        val dbFileSuffix: String = if (config.appId.isEmpty()) config.appId else "_${config.appId}"
        val dnsDbManager = DnsDbManager.newInstance(config.context, heyCenter.logger, spName.dbName(), dbFileSuffix)

        // The stats helper is registered only when statConfig.enable is true, so lookups of
        // HttpStatHelper can find nothing otherwise.
        if (config.statConfig.enable) {
            heyCenter.regComponent(
                HttpStatHelper::class.java,
                HttpStatHelper(heyCenter, config.statConfig, sp, networkConfigStore)
            )
        }

        // A caller-supplied pool takes precedence; otherwise the shared HeyCenter.IOExcPool runs
        // the DNS startup and cloud-config work.
        val ioThreadPool: ExecutorService = config.threadPool ?: HeyCenter.IOExcPool
        val ipSwitcher = IpSwitcher.get()


        // Only the base switcher is set up here; its cloud-driven part is added in the background
        // task once a CloudConfig exists.
        if (config.iPv6Config.useIpv6Switcher) {
            ipSwitcher.initIpSwitcher(heyCenter)
        }

        var traceAdapter: TraceAdapter? = null
        // traceAdapter stays null when tracing is off, and that null is passed on to the DNS
        // interceptor.
        if (config.appTraceConfig.isTraceEnable()) {
            traceAdapter =
                TraceAdapter(
                    TraceSettingCache[config.cloudProductId, logger])

            //replace TraceInterceptor
            val iterator = builder.interceptors().iterator()
            // Removing through the iterator avoids ConcurrentModificationException, and clearing
            // old AppTraceInterceptor instances means a builder reused across build calls ends
            // with a single one.
            while (iterator.hasNext()) {
                val next = iterator.next()
                if (next is AppTraceInterceptor) {
                    iterator.remove()
                }
            }

            builder.addInterceptor(
                AppTraceInterceptor(
                    logger,
                    traceAdapter
                )
            )
        }

        //HttpDns init
        val httpDnsConfig = config.httpDnsConfig
        // One interceptor serves both HTTP DNS and external DNS, so it is created if either one is
        // enabled.
        if (httpDnsConfig.useHttpDns() || config.extDnsConf.useExtDns()) {
            val httpDnsInterceptor = HttpDnsInterceptor(
                heyCenter,
                DnsConfigHolder(config.apiEnv, httpDnsConfig.secretKey()),
                httpDnsConfig,
                config.extDnsConf,
                dnsDbManager,
                sp,
                traceAdapter,
                ioThreadPool
            )

            // Debug logging and startup checks run on the pool so the caller's thread does not
            // wait for them.
            ioThreadPool.execute {
                if (DebugFlagHelper.isDebug()) {
                    httpDnsInterceptor.printLog()
                }
                AppStartupHelper.ensureStartup(config.context, logger)
            }

            heyCenter.regComponent(
                DnsInterceptorHolder::class.java, httpDnsInterceptor)
        }

        // The cloud config is built first because every later step in this task reads it; the
        // steps then run in order on one pool thread.
        ioThreadPool.execute {
            // The pool thread keeps this name after the task ends, so later tasks on the same
            // thread show it too.
            Thread.currentThread().name = "HeyCenterHelper"
            val productId = config.cloudProductId
            val cloudConfig =
                getCloudConfig(
                    heyCenter,
                    config
                )

            // Needs both the switcher flag and a built config; with no config the switcher keeps
            // only its base setup.
            if (config.iPv6Config.useIpv6Switcher && cloudConfig != null) {
                ipSwitcher.initIpSwitcherConfigAfterCloudConfig(cloudConfig, heyCenter, productId)
            }

            // The same per-product trace cache that fed the TraceAdapter above is given cloud
            // control here.
            if (config.appTraceConfig.isTraceEnable() && cloudConfig != null) {
                TraceSettingCache[productId, logger].setCloudControl(cloudConfig)
            }

            if (config.enableNetDetect) {
                // Failures are swallowed here, including a null cloudConfig at the !!, so in that
                // case neither the detector nor the detect listener is registered.
                runCatching {
                    val detectorManager = HttpDetector.create(config.context, productId, cloudConfig!!)
                    heyCenter.regComponent(
                        NetworkDetectorManager::class.java,
                        detectorManager
                    )
                    config.detectListener?.let {
                        heyCenter.regComponent(
                            DetectListener::class.java,
                            it
                        )
                    }
                }
            }

            // Like most later steps, this needs both a non-blank product id and a built config,
            // because the cache is keyed by product id and configured from the cloud config.
            if (productId.isNotBlank() && cloudConfig != null) {
                ConnectionLogicCache[productId].apply {
                    HeyCenter.addService(ConnectionConfigLogic::class.java, this)
                    setCloudConfigCtrl(cloudConfig, config, logger)
                }
            }

            if (productId.isNotBlank() && cloudConfig != null) {
                TimeoutsLogicCache[productId].apply {
                    HeyCenter.addService(TimeoutsLogic::class.java, this)
                    setCloudConfigCtrl(cloudConfig, config, logger)
                }
            }

            if (productId.isNotBlank() && cloudConfig != null) {
                QuicConfigLogicCache[productId].apply {
                    HeyCenter.addService(QuicConfigLogic::class.java, this)
                    setCloudConfigCtrl(cloudConfig, config.context, logger)
                }
            }

            if (productId.isNotBlank()) {
                // GSLB is configured with the center but is not registered as a service or
                // component here.
                GslbLogicCache[productId].apply {
                    setCloudConfigCtrl(cloudConfig!!, heyCenter)
                }
            }

            if (productId.isNotBlank()) {
                RetryLogicCache[productId].apply {
                        // Retry logic is registered on this HeyCenter instance, whereas the
                        // connection, timeout, QUIC and TLS logic above and below go through
                        // HeyCenter.addService.
                        heyCenter.regComponent(RetryLogic::class.java, this)
                        setCloudConfigCtrl(cloudConfig!!)
                }
            }

            if (productId.isNotBlank() && cloudConfig != null) {
                HubbleLogicCache[productId].apply {
                    heyCenter.regComponent(HubbleConfigLogic::class.java, this)
                    setCloudConfigCtrl(cloudConfig, heyCenter)
                }
            }

            if (productId.isNotBlank() && cloudConfig != null) {
                WeakNetLogicCache[productId].apply {
                    heyCenter.regComponent(WeakNetLogic::class.java, this)
                    setCloudConfigCtrl(cloudConfig, heyCenter)
                }
            }

            if (productId.isNotBlank() && cloudConfig != null) {
                TlsConfigCache[productId].also {
                    HeyCenter.addService(TlsConfigLogic::class.java, it)
                    it.setCloudConfigCtrl(cloudConfig, config.context, logger)
                }
            }

            // Exception collection depends only on enableCollector and is set up even when there
            // is no cloud config.
            if (config.enableCollector) {
                TrackException.initExceptionProcess(config.context, HttpStatHelper.APP_CODE)
            }
        }

        // A null or empty defUserAgent falls back to Version.userAgent().
        UserAgentRegistrar.registerUserAgent(heyCenter,
            config.defUserAgent.let {
                if (it.isNullOrEmpty()) {
                    Version.userAgent()
                } else {
                    it
                }
            })

        config.unexpectedCallback?.let {
            UnexpectedCallbackRegistrar.regUnexpectedCallback(heyCenter, it)
        }

        // Returned while the background task may still be running, so the cloud-driven components
        // can appear later.
        return heyCenter
    }

    /**
     * 设置cloudConfig对象
     */

    private fun getCloudConfig(
            heyCenter: HeyCenter,
            config: HeyConfig
    ): CloudConfig? {
        // Reads everything from config up front; note that brandId is taken from channelId.
        val iPv6Config = config.iPv6Config
        val traceConfig = config.appTraceConfig
        val statConfig = config.statConfig
        val apiEnv = config.apiEnv
        val cloudProductId = config.cloudProductId
        val cloudRegion = config.cloudRegion
        val logLevel = config.logLevel
        val brandId = config.channelId
        val builderNum = config.builderNum
        val context = heyCenter.context

        // A blank cloudProductId returns null and skips the parsers and header handlers; otherwise
        // the builder gets the parsers, is built with the context, and the result is wired into
        // the center.
        return (if (cloudProductId.isNotBlank())
            getCloudConfigBuilder(
                cloudProductId,
                cloudRegion,
                apiEnv,
                brandId,
                builderNum,
                logLevel,
                heyCenter,
                statConfig
            )
        else null)?.apply {
            // ControlConfig, built from the IPv6 and trace configs, is the origin parser for the
            // listed update interfaces, which are read by the switcher, trace, retry, GSLB,
            // timeout, connection and QUIC logic.
            addConfigOriginParser(
                ControlConfig(
                        iPv6Config,
                        traceConfig
                ),
                IpSwitcherUpdate::class.java,
                SettingUpdate::class.java,
                RetryUpdate::class.java,
                GslbUpdate::class.java,
                ITimeoutsUpdate::class.java,
                IConnectionUpdate::class.java,
                IQuicConfigUpdate::class.java
            )
        }?.build(context)?.also {
            // The header hooks are added only when build returns a config, and they let responses
            // and requests carry cloud-config headers for this product.
            heyCenter.addResponseHeaderInterceptors(
                CloudConfigHeaderInterceptor(
                    cloudProductId,
                    it
                )
            )
            heyCenter.addRequestHeaderHandle(CloudConfigRequestHeaderHandler(it))
        }
    }

    private fun getCloudConfigBuilder(
        cloudProductId: String,
        cloudRegion: String,
        apiEnv: ApiEnv,
        brandId: String,
        builderNum: String,
        logLevel: LogLevel,
        heyCenter: HeyCenter ,
        statConfig: HttpStatConfig
    ): CloudConfig.CloudConfigBuilder {
        // A test apiEnv selects ConfigEnv.TEST and any other selects RELEASE; sampling follows
        // statConfig.sampleRatio, and config updates are reported to the given center.
        return CloudConfig.CloudConfigBuilder()
            .productId(cloudProductId)
            .cloudHttpClient(ConfigInterceptor())
            .cloudEnv(
                if (EnvChecker.isTest(apiEnv))
                    ConfigEnv.TEST
                else
                    ConfigEnv.RELEASE
            )
            .cloudLogLevel(logLevel)
            .setCloudParams(CloudConfigParams(brandId, builderNum, cloudRegion))
            .setSampleRateSource(SampleRateSourceImpl(statConfig), statConfig.sampleRatio)
            .setUpdateListener(ConfigUpdateListenerImpl(heyCenter))
    }
}
