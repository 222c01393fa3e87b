/*
 * Exception that passes an error title and optional description to ApplicationException.
 */
package com.ralvafen.ralvafen.features.sso

class ServerCommunicationException(errorTitle: String, errorDescription: String?) :
    ApplicationException(errorTitle, errorDescription)
