/*
 * Shared string constants used as keys and type markers, plus a twelve-hour expiration limit
 * stored as an Int of milliseconds.
 */
package com.ralvafen.ralvafen.util

const val IS_REQUEUE = "IS_REQUEUE"
const val IS_CALL_TRANSFERRED = "isTransferred"
const val USER_TYPE_CLIENT = "client"
const val INTENT_FROM_LOGIN = "IntentFromLogin"
const val INTENT_FROM_APP = "UnAuthorized"
const val INTENT_RESUME = "IntentResume"
const val INTENT_TYPE = "IntentType"
const val INTENT_UNAUTHORIZED = "UnAuthorized"
const val LANGUAGE_PK = "LANGUAGE_PK"
const val LANGUAGE_NAME = "LanguageName"
// 12 hours in milliseconds
const val ENTERPRISE_EXPIRATION_LIMIT = 43_200_000
