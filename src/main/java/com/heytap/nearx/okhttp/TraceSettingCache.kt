/*
 * Keeps one TraceSetting per product id, created on the first request for that id and returned for
 * it afterwards. Under a race getOrPut may build a setting more than once, but the map keeps a
 * single one, and the logger passed on later calls for the same id is not used.
 */
package com.heytap.nearx.okhttp

import com.heytap.common.HeyLogger
import com.heytap.nearx.okhttp.trace.TraceSetting
import java.util.concurrent.ConcurrentHashMap

/** One trace setting per product id. */
object TraceSettingCache {

    private val settings = ConcurrentHashMap<String, TraceSetting>()

    operator fun get(productId: String, logger: HeyLogger): TraceSetting =
        settings.getOrPut(productId) { TraceSetting(productId, logger) }
}
