package com.ralvafen.networkerrorhandling.connectivity

import android.os.Handler
import android.os.Looper
import com.ralvafen.networkerrorhandling.connectivity.ConnectivityProvider.ConnectivityStateListener
import com.ralvafen.networkerrorhandling.connectivity.ConnectivityProvider.NetworkState
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Keeps the listeners of a [ConnectivityProvider] and registers with the system only while at
 * least one listener is present. Subclasses provide [subscribe]/[unsubscribe] and the current
 * [ConnectivityProvider.networkState], and report changes through [dispatchChange].
 */
abstract class ConnectivityProviderBaseImpl : ConnectivityProvider {

    private val handler = Handler(Looper.getMainLooper())

    /**
     * Listeners are added and removed from any thread and called on the main thread.
     */
    private val listeners = CopyOnWriteArraySet<ConnectivityStateListener>()

    private var subscribed = false

    override fun addListener(listener: ConnectivityStateListener) {
        listeners.add(listener)
        verifySubscription()
    }

    override fun removeListener(listener: ConnectivityStateListener) {
        listeners.remove(listener)
        verifySubscription()
    }

    @Synchronized
    private fun verifySubscription() {
        if (!subscribed && listeners.isNotEmpty()) {
            subscribe()
            subscribed = true
        } else if (subscribed && listeners.isEmpty()) {
            unsubscribe()
            subscribed = false
        }
    }

    /**
     * Delivers [state] to every listener on the main thread.
     */
    protected fun dispatchChange(state: NetworkState) {
        handler.post {
            for (listener in listeners) {
                listener.onStateChanged(state)
            }
        }
    }

    /** Starts receiving network changes from the system. */
    protected abstract fun subscribe()

    /** Stops receiving network changes from the system. */
    protected abstract fun unsubscribe()
}
