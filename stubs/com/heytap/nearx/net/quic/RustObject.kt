// Stand-in for HeyTap's native QUIC binding: marks a field that holds a native object's id.
package com.heytap.nearx.net.quic

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class RustObject
