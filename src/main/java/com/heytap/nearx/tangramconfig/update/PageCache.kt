package com.heytap.nearx.tangramconfig.update

import com.heytap.nearx.tangramconfig.CloudConfig

/** The config codes being updated right now: a code is handed to one update at a time. */
class PageCache(private val controller: CloudConfig) {

    private val busy = HashSet<String>()

    /** The codes of [keyList] no other update holds, now held by this one. */
    fun acquire(keyList: List<String>): List<String>? = synchronized(busy) {
        keyList.filter { it.isNotEmpty() && busy.add(it) }.distinct()
    }.also {
        if (it.size < keyList.size) controller.logger().debug("PageCache", "already updating: ${keyList - it.toSet()}")
    }

    fun release(keyList: List<String>) {
        synchronized(busy) { busy.removeAll(keyList.toSet()) }
    }
}
