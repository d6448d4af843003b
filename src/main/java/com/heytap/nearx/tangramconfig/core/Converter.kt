package com.heytap.nearx.tangramconfig.core

import com.heytap.nearx.tangramconfig.CloudConfig
import java.lang.reflect.Type

interface Converter<In, Out> {

    fun convert(value: In): Out?

    /** Passes a value on unchanged when it already has the type asked for. */
    abstract class DefaultFactory {
        @Suppress("UNCHECKED_CAST")
        open fun <In : Any, Out : Any> create(cloudConfig: CloudConfig, inType: Type, outType: Type): Converter<In, Out> {
            // Only the identity conversion is made here. Differing types throw
            // IllegalArgumentException.
            require(inType == outType) { "no converter from $inType to $outType" }
            return object : Converter<In, Out> {
                /**
                 * This unchecked cast is sound only because the two types were required to be
                 * equal.
                 */
                override fun convert(value: In): Out? = value as Out
            }
        }
    }

    /** Picks a converter by the types in and out. */
    abstract class TypedFactory : DefaultFactory()
}
