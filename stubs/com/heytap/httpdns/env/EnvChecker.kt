// Stand-in for HeyTap's HTTP DNS library (com.heytap.httpdns): tells test environments from the release one.
package com.heytap.httpdns.env

object EnvChecker {

    @JvmStatic
    fun isTest(env: ApiEnv): Boolean = env != ApiEnv.RELEASE
}
