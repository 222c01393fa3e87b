package com.ralvafen.networkerrorhandling.errorhandling

import retrofit2.Response

/**
 * Every failure of a call made through [RxErrorHandlingCallAdapterFactory] arrives as one of
 * these. [response] is set only for [Kind.HTTP].
 */
class RetrofitException(
    message: String?,
    val response: Response<*>?,
    val kind: Kind,
    cause: Throwable?
) : RuntimeException(message, cause) {

    enum class Kind {
        /** An IOException occurred while talking to the server. */
        NETWORK,

        /** A non-2xx HTTP status code was received from the server. */
        HTTP,

        /** Any other failure, such as a conversion error. */
        UNEXPECTED
    }
}
