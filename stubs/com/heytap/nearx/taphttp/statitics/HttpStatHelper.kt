// Stand-in for HeyTap's TapHttp statistics (com.heytap.nearx.taphttp.statitics): the call statistics
// component of a center, with what it counts by.
package com.heytap.nearx.taphttp.statitics

import android.content.SharedPreferences
import com.heytap.common.iinterface.NetworkPrefsHolder
import com.heytap.nearx.taphttp.core.HeyCenter

class HttpStatHelper(
    val heyCenter: HeyCenter,
    val statConfig: HttpStatConfig,
    val sp: SharedPreferences,
    val prefs: NetworkPrefsHolder
) {

    companion object {
        const val APP_CODE = "20214"
    }
}
