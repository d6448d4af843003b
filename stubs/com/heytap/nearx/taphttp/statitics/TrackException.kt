// Stand-in for HeyTap's TapHttp statistics (com.heytap.nearx.taphttp.statitics): the exception
// collector, switched on once per process with the app code it reports under.
package com.heytap.nearx.taphttp.statitics

import android.content.Context

object TrackException {

    @Volatile
    var appCode: String? = null
        private set

    @JvmStatic
    fun initExceptionProcess(context: Context, appCode: String) {
        this.appCode = appCode
    }
}
