// Stand-in for HeyTap's common network library (com.heytap.common): names of the library's
// preferences and database, one set per app id.
package com.heytap.common.impl

import android.content.Context
import com.heytap.common.HeyLogger

class SpNameProvider(val context: Context, val logger: HeyLogger, private val appId: String) {

    fun spConfigName(): String = if (appId.isEmpty()) "heytap_network_config" else "heytap_network_config_$appId"

    fun dbName(): String = "net_okhttp_v3"
}
