package com.heytap.nearx.tangramconfig.update

import android.content.Context
import com.heytap.nearx.tangramconfig.bean.TaskStat
import com.heytap.nearx.tangramconfig.bean.UpdateConfigItem

/** The cloud config's side of an update: records, unexpected failures and reports. */
interface UpdateLogic {
    fun createRecord(item: UpdateConfigItem): TaskStat

    fun onUnexpectedException(msg: String, throwable: Throwable)

    fun report(context: Context, category: String, event: String, data: Map<String, String>)
}
