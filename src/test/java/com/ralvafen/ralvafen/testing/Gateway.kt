package com.ralvafen.ralvafen.testing

import com.mivotor.fcsdk.android.uc.UCFactory
import java.util.concurrent.TimeUnit
import org.junit.rules.ExternalResource
import org.robolectric.shadows.ShadowLooper
import stub.backend.BackendStub
import stub.gateway.GatewayStub

/**
 * Runs the calling gateway stand-in on loopback for one test and points the SDK at it through its
 * gateway address property. Given the backend stand-in, it calls the app from interpreters who
 * accept and reaches the legs of the app's call.
 */
class GatewayRule(backend: BackendStub? = null) : ExternalResource() {
    val stub = GatewayStub(backend)

    override fun before() {
        System.setProperty(UCFactory.GATEWAY_URL_PROPERTY, stub.start())
    }

    override fun after() {
        stub.stop()
        System.clearProperty(UCFactory.GATEWAY_URL_PROPERTY)
    }
}

/** Waits until [done] holds, running the main looper at [step] of its clock per 20 ms. */
fun waitLooper(timeoutMillis: Long = 10_000, stepMillis: Long = 20, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        ShadowLooper.idleMainLooper(stepMillis, TimeUnit.MILLISECONDS)
        Thread.sleep(20)
    }
}
