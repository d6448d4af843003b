// Stand-in for HeyTap's common network library (com.heytap.common): one-time start-up work of the process.
package com.heytap.common.startup

import android.content.Context
import com.heytap.common.HeyLogger
import java.util.concurrent.atomic.AtomicBoolean

object AppStartupHelper {

    private val started = AtomicBoolean()

    @JvmStatic
    fun ensureStartup(context: Context, logger: HeyLogger) {
        if (started.compareAndSet(false, true)) {
            logger.debug("AppStartupHelper", "started for ${context.packageName}")
        }
    }
}
