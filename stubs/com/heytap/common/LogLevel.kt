// Stand-in for HeyTap's common network library (com.heytap.common): log levels.
package com.heytap.common

enum class LogLevel {
    LEVEL_VERBOSE, LEVEL_DEBUG, LEVEL_INFO, LEVEL_WARNING, LEVEL_ERROR, LEVEL_NONE
}
