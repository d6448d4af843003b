// Stand-in for HeyTap's HTTP DNS library (com.heytap.httpdns): the environment and key the DNS server is asked with.
package com.heytap.httpdns.env

class DnsConfigHolder(val apiEnv: ApiEnv, val secretKey: String)
