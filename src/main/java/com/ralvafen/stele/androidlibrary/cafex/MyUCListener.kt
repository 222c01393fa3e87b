/*
 * Gives a UCListener whose session and connection callbacks all do nothing, so subclasses override
 * only the events they need.
 */
package com.ralvafen.stele.androidlibrary.cafex

import com.mivotor.fcsdk.android.uc.UCListener

open class MyUCListener : UCListener {
    override fun onSessionStarted() {

    }

    override fun onSessionNotStarted() {}

    override fun onConnectionLost() {}

    override fun onConnectionRetry(attempt: Int, delayMillis: Long) {}

    override fun onConnectionReestablished() {}

    override fun onGenericError(errorMessage: String, reason: String) {}

    override fun onSystemFailure() {}
}
