/*
 * Forwards the cloud config's update events to the HeyCenter's logger under one shared tag:
 * updates and progress at debug level, failures at warning level.
 */
package com.heytap.nearx.okhttp.extension

import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.nearx.tangramconfig.IUpdateListener
import com.heytap.nearx.tangramconfig.bean.UpdateResult
import com.heytap.nearx.tangramconfig.bean.UpdateState

/** Logs the cloud config's updates on the center's logger. */
class ConfigUpdateListenerImpl(private val heyCenter: HeyCenter) : IUpdateListener {

    override fun onConfigUpdated(state: UpdateState) {
        heyCenter.logger.debug(TAG, "updated $state")
    }

    override fun onConfigFailed(state: UpdateState) {
        heyCenter.logger.warn(TAG, "failed $state")
    }

    /**
     * Logs the result next to the state, using their string forms.
     */
    override fun onUpdateProgress(result: UpdateResult, state: UpdateState) {
        heyCenter.logger.debug(TAG, "progress $result $state")
    }

    private companion object {
        const val TAG = "CloudConfig"
    }
}
