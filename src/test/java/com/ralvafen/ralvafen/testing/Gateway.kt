package com.ralvafen.ralvafen.testing

import com.mivotor.fcsdk.android.uc.UCFactory
import org.junit.rules.ExternalResource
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
