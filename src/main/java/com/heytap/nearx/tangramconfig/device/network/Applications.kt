/*
 * Names the device's current network kind for reports, read from the connectivity service's active
 * network.
 */
package com.heytap.nearx.tangramconfig.device.network

import android.content.Context
import android.net.ConnectivityManager

object Applications {

    /** "WIFI", "MOBILE", or "UNKNOWN" without a connected network. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun networkType(context: Context): String {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val info = manager?.activeNetworkInfo
        return when {
            // A missing manager, no active network or one that is not connected all read as
            // UNKNOWN. Any connected type other than Wi-Fi reads as MOBILE.
            info == null || !info.isConnected -> "UNKNOWN"
            info.type == ConnectivityManager.TYPE_WIFI -> "WIFI"
            else -> "MOBILE"
        }
    }
}
