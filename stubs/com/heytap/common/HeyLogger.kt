// Stand-in for HeyTap's common network library (com.heytap.common): the leveled logger, with an
// optional hook that sees every line logged at or above the level.
package com.heytap.common

class HeyLogger(private val level: LogLevel) {

    interface ILogHook {
        fun log(level: LogLevel, tag: String, msg: String)
    }

    private var hook: ILogHook? = null

    fun hook(hook: ILogHook) {
        this.hook = hook
    }

    fun log(tag: String, msg: String) = print(LogLevel.LEVEL_VERBOSE, tag, msg)

    fun debug(tag: String, msg: String) = print(LogLevel.LEVEL_DEBUG, tag, msg)

    fun warn(tag: String, msg: String) = print(LogLevel.LEVEL_WARNING, tag, msg)

    fun error(tag: String, msg: String) = print(LogLevel.LEVEL_ERROR, tag, msg)

    private fun print(at: LogLevel, tag: String, msg: String) {
        if (at < level) return
        hook?.log(at, tag, msg) ?: println("${at.name} $tag: $msg")
    }
}
