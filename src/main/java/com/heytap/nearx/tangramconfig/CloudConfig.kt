/*
 * Keeps a product's list of config codes and drives their checks against the config server through
 * a ConfigUpdateManager built in the constructor. CloudConfigBuilder gathers product id, HTTP
 * client, environment, codes, sampling and signature settings, and build turns them into a
 * CloudConfig whose preferences file and directory config are keyed by product id. checkUpdate
 * uses an atomic flag to stop checks from overlapping, and notifyUpdateFinished clears it once
 * progress reaches 100. The inner LogicImpl gives the manager its record, error and sampled report
 * callbacks.
 */
package com.heytap.nearx.tangramconfig

import android.content.Context
import com.heytap.common.LogLevel
import com.heytap.nearx.tangramconfig.bean.TaskStat
import com.heytap.nearx.tangramconfig.bean.UpdateConfigItem
import com.heytap.nearx.tangramconfig.bean.UpdateResult
import com.heytap.nearx.tangramconfig.bean.UpdateState
import com.heytap.nearx.tangramconfig.bean.FileInfo
import com.heytap.nearx.tangramconfig.core.ConfigEnvHolder
import com.heytap.nearx.tangramconfig.core.StateListener
import com.heytap.nearx.tangramconfig.kit.KitHelper
import com.heytap.nearx.tangramconfig.network.HttpClient
import com.heytap.nearx.tangramconfig.params.CloudConfigParams
import com.heytap.nearx.tangramconfig.retry.DefaultRetryPolicy
import com.heytap.nearx.tangramconfig.update.ConfigUpdateManager
import com.heytap.nearx.tangramconfig.update.DirConfig
import com.heytap.nearx.tangramconfig.update.RequestV3
import com.heytap.nearx.tangramconfig.update.UpdateLogic
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.random.Random

/**
 * A product's cloud config: the config codes its services need, kept current from the config server
 * (or the config kit) by its [ConfigUpdateManager]. Made by [CloudConfigBuilder].
 */
class CloudConfig private constructor(builder: CloudConfigBuilder, val context: Context) {

    val productId: String = builder.productId
    val env: ConfigEnv = builder.env
    private val logger = ConfigLogger(builder.logLevel)
    /**
     * Without an update listener from the builder, events only go to this config's own logger.
     */
    private val reporter: IUpdateListener = builder.updateListener ?: ConfigLogReporter(logger)
    private val sampleRateSource: ISampleRateSource? = builder.sampleRateSource
    /**
     * The fixed ratio report uses when no ISampleRateSource was supplied.
     */
    private val sampleRatio: Int = builder.sampleRatio
    /**
     * Copy-on-write, so addDefaultConfigCode can add codes while other threads read the list; the
     * builder's list is copied, so later builder changes do not reach it.
     */
    private val configCodes = CopyOnWriteArrayList(builder.configCodes)
    private val kitHelper = KitHelper(context, builder.kitEnabled, builder.forceKit)
    /**
     * Each product gets its own SharedPreferences file named after its id, so products do not
     * share stored values.
     */
    private val storage = ConfigStorage(context.getSharedPreferences("tangram_storage_$productId", Context.MODE_PRIVATE))
    /**
     * Builder params are flattened to a map for the directory config; with no params it gets an
     * empty map.
     */
    private val dirConfig = DirConfig(context, productId, builder.params?.toMap() ?: emptyMap())

    /**
     * setCheckingFlag swaps the whole AtomicBoolean, so configs given the same instance block each
     * other's checks; volatile makes the swap visible to other threads.
     */
    @Volatile
    private var checkingFlag = AtomicBoolean(false)

    /**
     * Starts true; volatile so a change made on one thread is seen by readers on others.
     */
    @Volatile
    var networkAllowed = true

    /**
     * Initialised after dirConfig and logger, which it uses; it also receives this config and a
     * LogicImpl, whose callbacks read the sampling fields set above.
     */
    val updateManager = ConfigUpdateManager(
        RequestV3(builder.httpClient), dirConfig, this, LogStateListener(logger), builder.httpClient,
        ConfigEnvHolder(env), DefaultRetryPolicy(2), builder.signatureKey, LogicImpl()
    )

    fun logger(): ConfigLogger = logger

    fun isNetworkAllowed(): Boolean = networkAllowed

    fun reporter(): IUpdateListener = reporter

    fun kitHelper(): KitHelper = kitHelper

    fun storage(): ConfigStorage = storage

    /** The codes every check includes: those the services' parsers name, and those added since. */
    fun defaultConfigCodes(): List<String> = configCodes

    fun addDefaultConfigCode(configCode: String) {
        // addIfAbsent keeps codes unique, so adding a code that is already present, such as one
        // from HttpDetector or a parser, changes nothing.
        configCodes.addIfAbsent(configCode)
    }

    /**
     * Delegates to the directory config; CloudConfigRequestHeaderHandler sends this value as the
     * version header.
     */
    fun productVersion(): Int = dirConfig.productVersion()

    fun setCheckingFlag(flag: AtomicBoolean) {
        checkingFlag = flag
    }

    fun notifyUpdateFinished(progress: Int) {
        logger.debug("CloudConfig", "update of $productId finished at $progress%")
        // Progress below 100 only logs: notifyUpdateFinished(50) leaves the flag set, and
        // checkUpdate keeps returning false until a call with 100 or more.
        if (progress >= 100) checkingFlag.set(false)
    }

    /** Checks the default codes unless a check is running; false when one is. */
    fun checkUpdate(): Boolean {
        // compareAndSet makes test and set one atomic step: of two concurrent callers only one
        // proceeds, and the other gets false.
        if (!checkingFlag.compareAndSet(false, true)) return false
        // Passes the live code list; this method does not clear the flag, only
        // notifyUpdateFinished does.
        return updateManager.requestUpdateConfigs(context, productId, configCodes)
    }

    /**
     * Inner, so it reads this config's logger and sampling settings.
     */
    private inner class LogicImpl : UpdateLogic {
        /**
         * Each record is keyed by the item's config code and version.
         */
        override fun createRecord(item: UpdateConfigItem) = TaskStat(item.config_code, item.version)

        override fun onUnexpectedException(msg: String, throwable: Throwable) {
            logger.warn("CloudConfig", "unexpected: $msg $throwable")
        }

        override fun report(context: Context, category: String, event: String, data: Map<String, String>) {
            // A source's ratio takes priority over the builder's fixed ratio; SampleRateSourceImpl
            // gives 0 while statistics are off, so nothing is reported then.
            val ratio = sampleRateSource?.sampleRatio() ?: sampleRatio
            // Random.nextInt(100) yields 0 to 99, so the ratio acts as a percentage: 30 logs about
            // 30 percent of events, 0 logs none, and 100 or more logs all. Reports only reach the
            // debug log here.
            if (Random.nextInt(100) < ratio) logger.debug("Report", "$category/$event $data")
        }
    }

    /**
     * Prints to standard output after a level check: debug lines print only when the configured
     * level is at or below LEVEL_DEBUG, and warnings only when it is at or below LEVEL_WARNING, in
     * LogLevel's ordering.
     */
    class ConfigLogger(private val level: LogLevel) {
        fun debug(tag: String, msg: String) {
            if (level <= LogLevel.LEVEL_DEBUG) println("D $tag: $msg")
        }

        fun warn(tag: String, msg: String) {
            if (level <= LogLevel.LEVEL_WARNING) println("W $tag: $msg")
        }
    }

    class ConfigStorage(private val prefs: android.content.SharedPreferences) {
        fun putLong(key: String, value: Long) {
            // apply writes asynchronously, so the value may not be on disk yet when this returns.
            prefs.edit().putLong(key, value).apply()
        }
    }

    private class ConfigLogReporter(private val logger: ConfigLogger) : IUpdateListener {
        override fun onConfigUpdated(state: UpdateState) = logger.debug("Reporter", "updated $state")

        override fun onConfigFailed(state: UpdateState) = logger.warn("Reporter", "failed $state")

        override fun onUpdateProgress(result: UpdateResult, state: UpdateState) = logger.debug("Reporter", "$result $state")
    }

    /**
     * Turns the manager's state callbacks into log lines: failures and a missing host are logged
     * as warnings, the rest as debug lines.
     */
    private class LogStateListener(private val logger: ConfigLogger) : StateListener {
        override fun onCheckStart(configCode: String) = logger.debug("State", "checking $configCode")

        override fun onHostUnavailable(networkType: String) = logger.warn("State", "no config host ($networkType)")

        override fun onConfigLoading(type: Int, configCode: String, version: Int) =
            logger.debug("State", "loading $configCode v$version")

        override fun onConfigFailed(type: Int, configCode: String, errorCode: Int, throwable: Throwable) =
            logger.warn("State", "$configCode failed $errorCode: ${throwable.message}")

        override fun onConfigDeleted(type: Int, configCode: String, version: Int, path: String) =
            logger.debug("State", "$configCode deleted at $path")

        override fun onConfigFileDeleted(fileInfo: FileInfo, path: String) = logger.debug("State", "$fileInfo deleted at $path")
    }

    /**
     * Defaults: empty product id, a ConfigInterceptor client, release environment, warning log
     * level, no sample source and a ratio of 0, and kit mode off.
     */
    class CloudConfigBuilder {
        internal var productId = ""
        internal var httpClient: HttpClient = ConfigInterceptor()
        internal var env = ConfigEnv.RELEASE
        internal var logLevel = LogLevel.LEVEL_WARNING
        internal var params: CloudConfigParams? = null
        internal var sampleRateSource: ISampleRateSource? = null
        internal var sampleRatio = 0
        internal var updateListener: IUpdateListener? = null
        /**
         * Filled in order and kept free of duplicates by addConfigOriginParser; the CloudConfig
         * constructor copies it.
         */
        internal val configCodes = ArrayList<String>()
        /**
         * Read from the system property when the builder is created; signatureKey overrides it.
         */
        internal var signatureKey: String = System.getProperty("tangramconfig.signature.key", "")
        internal var kitEnabled = false
        internal var forceKit = false

        fun productId(productId: String) = apply { this.productId = productId }

        fun cloudHttpClient(httpClient: HttpClient) = apply { this.httpClient = httpClient }

        fun cloudEnv(env: ConfigEnv) = apply { this.env = env }

        fun cloudLogLevel(level: LogLevel) = apply { this.logLevel = level }

        fun setCloudParams(params: CloudConfigParams) = apply { this.params = params }

        fun setSampleRateSource(source: ISampleRateSource, sampleRatio: Int) = apply {
            this.sampleRateSource = source
            this.sampleRatio = sampleRatio
        }

        fun setUpdateListener(listener: IUpdateListener) = apply { this.updateListener = listener }

        /** The public key (Base64 X.509) config files are signed for; by default the system property `tangramconfig.signature.key`. */
        fun signatureKey(key: String) = apply { this.signatureKey = key }

        /** Takes configs from the config kit; [force] never asks the server. */
        fun kitMode(enable: Boolean, force: Boolean) = apply {
            this.kitEnabled = enable
            this.forceKit = force
        }

        /** Adds, for each service class the parser knows, its config code to the codes checked. */
        fun addConfigOriginParser(parser: IConfigParser, vararg services: Class<*>) {
            // Services the parser maps to null are skipped, and each code is added once in
            // first-seen order. For example, ControlConfig with IPv6 off given IpSwitcherUpdate
            // and RetryUpdate adds only "RetryUrl".
            services.mapNotNull { parser.configCode(it) }.forEach { if (it !in configCodes) configCodes += it }
        }

        /**
         * Each call builds a new CloudConfig, which opens its preferences and directory config
         * from the context right away.
         */
        fun build(context: Context): CloudConfig = CloudConfig(this, context)
    }

    companion object {
        /**
         * Header names CloudConfigRequestHeaderHandler uses to send the product id and config
         * version.
         */
        const val HEADER_PRODUCT_ID = "TAP-APP-CONF-PID"
        const val HEADER_PRODUCT_VERSION = "TAP-APP-CONF-VER"
    }
}
