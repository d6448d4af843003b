package com.heytap.nearx.tangramconfig.anotation

/** The record column (`dataN`) an entity field is filled from. */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class FieldIndex(val index: Int)
