package com.ralvafen.stele.androidlibrary

import org.json.JSONException

/**
 * Interface for how to get tokens
 *
 */
interface AuthTokenRetriever {
  /**
   * Implementations may throw JSONException when the token cannot be read from JSON.
   */
  @Throws(JSONException::class)
  fun getJtiToken(): String
}
