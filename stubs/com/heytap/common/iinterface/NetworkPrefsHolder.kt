// Stand-in for HeyTap's common network library (com.heytap.common): the network preferences component.
package com.heytap.common.iinterface

interface NetworkPrefsHolder {
    fun isEnabled(): Boolean
}
