package com.heytap.nearx.okhttp3.internal.connection

/** The outcome of a race: what a task delivered, or the exception it ended with. */
class ResultTask(@JvmField val value: Any?, @JvmField val exception: Exception?) {

    companion object {
        /**
         * One shared instance holds neither a value nor an exception. JvmField exposes it to Java
         * as a static field.
         */
        @JvmField
        val EMPTY = ResultTask(null, null)

        @JvmStatic
        fun withException(e: Exception) = ResultTask(null, e)
    }
}
