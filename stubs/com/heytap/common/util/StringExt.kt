// Stand-in for HeyTap's common network library (com.heytap.common): null-safe string helpers.
@file:JvmName("StringExt")

package com.heytap.common.util

/** The string, or "" for null. */
fun String?.com(): String = this ?: ""

/** The string for logs and keys: "" for null. */
fun String?.encode(): String = this ?: ""
