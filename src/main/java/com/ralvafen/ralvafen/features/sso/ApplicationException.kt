package com.ralvafen.ralvafen.features.sso

/**
 * An error the login screens can show: a short title and an optional description.
 */
open class ApplicationException(val errorTitle: String, val errorDescription: String?) :
    Exception(errorDescription ?: errorTitle)
