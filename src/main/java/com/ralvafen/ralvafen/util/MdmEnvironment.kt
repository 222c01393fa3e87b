/*
 * Wraps the target environment key read from managed app restrictions.
 */
package com.ralvafen.ralvafen.util

data class MdmEnvironment(val envKey: String)
