// Stand-in for HeyTap's IPv6 switcher library (com.heytap.ipswitcher): the service its cloud config updates.
package com.heytap.ipswitcher.config

interface IpSwitcherUpdate
