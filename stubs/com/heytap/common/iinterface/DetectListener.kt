// Stand-in for HeyTap's common network library (com.heytap.common): hears the network detector's findings.
package com.heytap.common.iinterface

interface DetectListener {
    fun onDetected(host: String, reachable: Boolean)
}
