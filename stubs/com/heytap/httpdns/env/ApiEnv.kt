// Stand-in for HeyTap's HTTP DNS library (com.heytap.httpdns): the server environment.
package com.heytap.httpdns.env

enum class ApiEnv {
    RELEASE, TEST, DEV
}
