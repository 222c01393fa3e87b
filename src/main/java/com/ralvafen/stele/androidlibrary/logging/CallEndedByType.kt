/*
 * Holds the description strings that label each CallEndedBy case in JSON, one per subtype.
 */
package com.ralvafen.stele.androidlibrary.logging

enum class CallEndedByType(val value: String) {
    INTERPRETER("interpreter"),
    CLIENT("client"),
    TRANSFERRED("transferred (sso)"),
    CANCELLED("request cancelled"),
    CRASHED("app crashed"),
    QUEUE_UNAVAILABLE("queue unavailable"),
    NETWORK_DROP("network dropped"),
}
