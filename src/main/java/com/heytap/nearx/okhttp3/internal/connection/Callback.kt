package com.heytap.nearx.okhttp3.internal.connection

interface Callback {

    /** Hands a race its result; true when it is the first one. */
    fun onResult(result: ResultTask): Boolean
}
