/*
 * Pairs a nullable ivvrUrl with a nullable ivvrMessage, so either may be absent.
 */
package com.ralvafen.ralvafen.view

data class IvvrDisplayInfo(
    val ivvrUrl: String?,
    val ivvrMessage: String?
)
