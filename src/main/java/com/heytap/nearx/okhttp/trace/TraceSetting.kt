/*
 * Holds one product's trace switch, turned on by attaching its cloud config.
 */
package com.heytap.nearx.okhttp.trace

import com.heytap.common.HeyLogger
import com.heytap.nearx.tangramconfig.CloudConfig
import com.heytap.trace.TraceAdapter

/** A product's trace switch: on once the product's cloud config controls it. */
class TraceSetting(val productId: String, private val logger: HeyLogger) : TraceAdapter.ITraceSetting {

    /**
     * Volatile so isTraceOn on call threads sees a config set from another thread.
     */
    @Volatile
    var cloudConfig: CloudConfig? = null
        private set

    fun setCloudControl(cloudConfig: CloudConfig) {
        logger.debug("TraceSetting", "trace of $productId controlled by its cloud config")
        this.cloudConfig = cloudConfig
    }

    /**
     * The config is never cleared here, so once on, tracing stays on.
     */
    override fun isTraceOn(): Boolean = cloudConfig != null
}
