// Stand-in for HeyTap's common network library (com.heytap.common): the key the config provider is served under.
package com.heytap.common.iinterface

interface ConfigProvider
