/*
 * Drives one REST call through Retrofit against a MockWebServer once per failure: an HTTP error
 * status, a body of the wrong shape, and an unreachable server.
 */
package com.ralvafen.networkerrorhandling.errorhandling

import com.ralvafen.stele.androidlibrary.rest.SvenApiEndpoints
import com.ralvafen.stele.androidlibrary.rest.serializers.NullOnEmptyConverterFactory
import com.squareup.moshi.Moshi
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Test
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/** Every failure of a REST call reaches the app as a RetrofitException of the right kind. */
class RxErrorHandlingCallAdapterFactoryTest {
    private val server = MockWebServer()

    /**
     * NullOnEmptyConverterFactory is added first, so it sees each body before handing it to the
     * Moshi converter.
     */
    private val api: SvenApiEndpoints = Retrofit.Builder()
        .baseUrl(server.url("/"))
        .addConverterFactory(NullOnEmptyConverterFactory())
        .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().build()))
        .addCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create())
        .build()
        .create(SvenApiEndpoints::class.java)

    /**
     * await blocks until the call ends, and single throws unless exactly one error was emitted.
     */
    private fun failure(): RetrofitException =
        api.environments().test().await().errors().single() as RetrofitException

    private fun failureOf(response: MockResponse): RetrofitException {
        server.enqueue(response)
        return failure()
    }

    @Test
    fun mapsEachFailureToItsKind() {
        val http = failureOf(MockResponse().setResponseCode(503))
        assertEquals(RetrofitException.Kind.HTTP, http.kind)
        assertEquals(503, http.response?.code())

        // Valid JSON that doesn't fit the expected type fails in conversion, not on its status.
        val unexpected = failureOf(MockResponse().setBody("""{"not":"a list"}"""))
        assertEquals(RetrofitException.Kind.UNEXPECTED, unexpected.kind)

        // The server is shut down last, since it isn't restarted; the refused connection gives
        // NETWORK.
        server.shutdown()
        assertEquals(RetrofitException.Kind.NETWORK, failure().kind)
    }
}
