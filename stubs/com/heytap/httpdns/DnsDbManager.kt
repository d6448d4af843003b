// Stand-in for HeyTap's HTTP DNS library (com.heytap.httpdns): the database of resolved addresses, one file per app.
package com.heytap.httpdns

import android.content.Context
import com.heytap.common.HeyLogger
import java.io.File

class DnsDbManager private constructor(val dbFile: File, val logger: HeyLogger) {

    companion object {
        @JvmStatic
        fun newInstance(context: Context, logger: HeyLogger, dbName: String, suffix: String): DnsDbManager =
            DnsDbManager(context.getDatabasePath("$dbName$suffix"), logger)
    }
}
