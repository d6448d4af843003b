// Stand-in for HeyTap's native QUIC binding: runs a native object's destructor once its Java owner is unreachable.
package com.heytap.nearx.net.quic

import java.lang.ref.Cleaner

object Destructor {

    private val cleaner = Cleaner.create()

    @JvmStatic
    fun register(referent: Any, destructor: Runnable) {
        cleaner.register(referent, destructor)
    }
}
