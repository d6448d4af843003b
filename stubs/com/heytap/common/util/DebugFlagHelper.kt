// Stand-in for HeyTap's common network library (com.heytap.common): whether the library runs in debug mode.
package com.heytap.common.util

object DebugFlagHelper {

    /** Set by the system property `heytap.debug`. */
    @JvmStatic
    fun isDebug(): Boolean = java.lang.Boolean.getBoolean("heytap.debug")
}
