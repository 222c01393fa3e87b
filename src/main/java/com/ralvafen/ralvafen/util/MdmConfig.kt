/*
 * Bundles the optional device user and target environment read from restrictions.
 */
package com.ralvafen.ralvafen.util

data class MdmConfig(
    val mdmUser: MdmUser?,
    val mdmEnvironment: MdmEnvironment?
)
