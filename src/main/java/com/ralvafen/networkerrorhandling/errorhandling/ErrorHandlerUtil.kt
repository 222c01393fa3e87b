/*
 * Interprets RetrofitException failures: it decides whether to show a message, pulls the message
 * text from HTTP error bodies, and recognises 402 responses with their message and ivvr URL. It
 * also holds a process-wide PublishSubject fed by publishActionEvent. Every method taking a
 * Throwable casts it to RetrofitException and catches the failure, so other exception types get
 * that method's fallback value instead of throwing.
 */
package com.ralvafen.networkerrorhandling.errorhandling

import io.reactivex.subjects.PublishSubject
import org.json.JSONObject
import timber.log.Timber

object ErrorHandlerUtil {
    /**
     * A PublishSubject does not replay, so subscribers see only events emitted after they
     * subscribe.
     */
    val actionEventsSubject: PublishSubject<ActionEvent> = PublishSubject.create()

    fun publishActionEvent(state: ActionEvent) {
        Timber.v("publishActionEvent: %s", state)
        actionEventsSubject.onNext(state)
    }

    @Deprecated("use version with errorCode: Int")
    fun needToShowErrorMessageFromThrowable(throwable: Throwable): Boolean {
        return try {
            // A non-RetrofitException makes this cast throw, which the catch turns into false.
            val retrofitException = throwable as RetrofitException
            if (retrofitException.kind == RetrofitException.Kind.HTTP) {
                val responseCode = retrofitException.response?.code()

                when {
                    // For example, 429 gives true and 403 gives false, as does an HTTP error with
                    // no response.
                    responseCode == 400 || responseCode == 402 ||
                        responseCode == 401 || responseCode == 404 ||
                        responseCode == 429 || responseCode == 500 ||
                        responseCode == 503 -> true
                    responseCode == null -> false
                    else -> false
                }
            } else {
                // Among non-HTTP kinds, only NETWORK gives true.
                if (retrofitException.kind == RetrofitException.Kind.NETWORK) {
                    return true
                }
                false
            }
        } catch (e: Exception) {
            false
        }
    }

    fun needToShowErrorMessage(errorCode: Int): Boolean {
        return when {
            // Only 403, 500 and 503 are suppressed, so 404 or any unlisted code gives true; this
            // differs from the deprecated method, where 500 gives true.
            errorCode == 403 || errorCode == 500 || errorCode == 503 -> false
            else -> true
        }
    }

    @Suppress("SENSELESS_COMPARISON")
    fun getErrorMessage(
        throwable: Throwable,
        jsonKey: String? = null
    ): String {
        return try {
            val retrofitException = throwable as RetrofitException
            if (retrofitException.kind == RetrofitException.Kind.HTTP) {
                val responseCode = retrofitException.response?.code()

                // 404, 503 and 429 map to fixed texts and 403 to an empty string; only other codes
                // read the body.
                return when {
                    responseCode == 404 -> {
                        getApiErrorMessage(404)
                    }
                    responseCode == 403 -> {
                        ""
                    }
                    responseCode == 503 -> {
                        getApiErrorMessage(503)
                    }
                    responseCode == 429 -> {
                        getApiErrorMessage(429)
                    }
                    else -> {
                        val errorBody = retrofitException.response?.errorBody()
                        if (errorBody != null) {
                            // A response body can be read only once, and a body that is not JSON
                            // throws here, which ends in "Exception".
                            val errorBodyJSON = JSONObject(errorBody.string())
                            // Without a key, "message" wins over "detail"; for example
                            // {"detail":"x"} gives "x", and if both keys are missing getString
                            // throws.
                            if (jsonKey == null) {
                                if (errorBodyJSON.has("message")) {
                                    errorBodyJSON.getString("message")
                                } else {
                                    errorBodyJSON.getString("detail")
                                }
                            } else {
                                if (errorBodyJSON.has(jsonKey)) {
                                    errorBodyJSON.getString(jsonKey)
                                } else {
                                    errorBodyJSON.getString("detail")
                                }
                            }
                        } else {
                            ""
                        }
                    }
                }
            } else {
                // NETWORK failures get the fixed network text, and other non-HTTP kinds get an
                // empty string.
                if (retrofitException.kind == RetrofitException.Kind.NETWORK) {
                    return getNetworkErrorMessage()
                }
                ""
            }
        } catch (e: Exception) {
            // Any failure, such as a wrong throwable type, bad JSON or a missing key, returns the
            // literal "Exception".
            e.printStackTrace()
            "Exception"
        }
    }

    fun isSuspendResponse(throwable: Throwable): Boolean {
        try {
            val retrofitException = throwable as RetrofitException
            if (retrofitException.kind == RetrofitException.Kind.HTTP) {
                // True only for an HTTP 402; a missing response compares null to 402 and gives
                // false.
                return retrofitException.response?.code() == 402
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
        return false
    }

    fun getSuspendErrorMessageAndIvvrUrl(throwable: Throwable): Pair<String, String?> {
        try {
            val retrofitException = throwable as RetrofitException
            if (retrofitException.kind == RetrofitException.Kind.HTTP) {
                if (retrofitException.response?.code() == 402) {
                    val errorBody = retrofitException.response?.errorBody()
                    if (errorBody != null) {
                        val errorBodyJSON = JSONObject(errorBody.string())
                        val errorMessage = errorBodyJSON.getString("message")
                        // "ivvr" must be an object with an "h264_file" key, or this throws and the
                        // method returns the fallback pair.
                        val ivvrUrl = errorBodyJSON.getJSONObject("ivvr").getString("h264_file")
                        // org.json's getString turns a JSON null into the text "null", which is
                        // mapped back to a Kotlin null.
                        return Pair(errorMessage, if (ivvrUrl != "null") ivvrUrl else null)
                    }
                }
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
        // On every failure path the fallback URL is an empty string, not null.
        return Pair("", "")
    }

    fun getNetworkErrorMessage(): String {
        return "Please check your network connection and try again."
    }

    /**
     * Codes other than 404, 429 and 503 give an empty string.
     */
    fun getApiErrorMessage(errorCode: Int): String {
        return when (errorCode) {
            404 -> "The requested URL was not found on this server."
            429 -> "Too many attempts. Please try again later."
            503 -> "Sorry, we're performing some planned maintenance at the moment. We'll be back shortly."
            else -> ""
        }
    }
}
