package com.heytap.nearx.tangramconfig

import com.heytap.nearx.tangramconfig.bean.UpdateResult
import com.heytap.nearx.tangramconfig.bean.UpdateState

/** Hears how a product's config update goes: the cloud config's reporter. */
interface IUpdateListener {
    fun onConfigUpdated(state: UpdateState)

    fun onConfigFailed(state: UpdateState)

    fun onUpdateProgress(result: UpdateResult, state: UpdateState)
}
