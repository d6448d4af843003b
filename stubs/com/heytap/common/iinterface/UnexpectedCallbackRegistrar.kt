// Stand-in for HeyTap's common network library (com.heytap.common): keeps, per center, the callback
// told of failures the library can't hand back to a caller.
package com.heytap.common.iinterface

import com.heytap.nearx.taphttp.core.HeyCenter

object UnexpectedCallbackRegistrar {

    interface IUnexpectedCallback {
        fun onUnexpected(throwable: Throwable)
    }

    @JvmStatic
    fun regUnexpectedCallback(heyCenter: HeyCenter, callback: IUnexpectedCallback) {
        heyCenter.regComponent(IUnexpectedCallback::class.java, callback)
    }
}
