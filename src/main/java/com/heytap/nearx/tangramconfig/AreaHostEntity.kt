/*
 * Holds one area's host record. FieldIndex numbers host 1, countryCode 2, area 3 and tag 4.
 */
package com.heytap.nearx.tangramconfig

import com.heytap.nearx.tangramconfig.anotation.FieldIndex

internal data class AreaHostEntity(
    @FieldIndex(index = 2)
    val countryCode: String? = "",
    @FieldIndex(index = 1)
    val host: String = "",
    @FieldIndex(index = 3)
    val area: String = "",
    @FieldIndex(index = 4)
    val tag: String = "",
    private var state: Int = 0
) {

    /**
     * Builds the entity with an empty tag.
     */
    constructor(countryCode: String? = "", host: String = "", area: String = "", state: Int = 0) : this(countryCode, host, area, "", state)

    /**
     * state has no FieldIndex and changes only here.
     */
    fun setState(state: Int) {
        this.state = state
    }
}
