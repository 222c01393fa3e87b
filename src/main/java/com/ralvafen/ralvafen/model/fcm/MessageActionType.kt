/*
 * Lists each payload kind with the string form it carries in its value field.
 */
package com.ralvafen.ralvafen.model.fcm

enum class MessageActionType(
    val value: String
) {
    AUTH_TOKEN_INVALID("AUTHTOKENINVALID"),
    ANNOUNCEMENT("ANNOUNCEMENT"),
    LONOTIFICATIONCHANGE("LONOTIFICATIONCHANGE");
}
