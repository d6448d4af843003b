// Stand-in for HeyTap's common network library (com.heytap.common): network preferences kept in the
// app's shared preferences; the HeyTap id keys them unless all apps share one GSLB key.
package com.heytap.common.impl

import android.content.Context
import android.content.SharedPreferences
import com.heytap.common.HeyLogger
import com.heytap.common.iinterface.NetworkPrefsHolder

class NetworkConfigStore(
    val context: Context,
    val logger: HeyLogger,
    val heyTapId: String,
    val allUseGlsbKey: Boolean,
    private val sp: SharedPreferences
) : NetworkPrefsHolder {

    private val key: String
        get() = if (allUseGlsbKey || heyTapId.isEmpty()) "network_enabled" else "network_enabled_$heyTapId"

    override fun isEnabled(): Boolean = sp.getBoolean(key, true)

    fun setEnabled(enabled: Boolean) {
        sp.edit().putBoolean(key, enabled).apply()
    }
}
