package com.ralvafen.networkerrorhandling.connectivity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.ConnectivityManager.CONNECTIVITY_ACTION
import android.net.ConnectivityManager.EXTRA_NETWORK_INFO
import android.net.NetworkInfo
import com.ralvafen.networkerrorhandling.connectivity.ConnectivityProvider.NetworkState

/**
 * An implementation of [ConnectivityProvider] based on [CONNECTIVITY_ACTION] intent.
 */
@Suppress("DEPRECATION")
internal class ConnectivityProviderLegacyImpl(
    private val context: Context,
    private val cm: ConnectivityManager
) : ConnectivityProviderBaseImpl() {

    /**
     * The same receiver instance must reach unregisterReceiver, which throws if it was never
     * registered.
     */
    private val receiver = ConnectivityReceiver()

    override fun subscribe() {
        // Registered without a handler, so onReceive runs on the main thread.
        context.registerReceiver(receiver, IntentFilter(CONNECTIVITY_ACTION))
    }

    override fun unsubscribe() {
        context.unregisterReceiver(receiver)
    }

    /**
     * Any non-null info counts as connected, even if it is disconnecting.
     */
    override val networkState: NetworkState get() {
        val info = cm.activeNetworkInfo

        return if (info != null) {
            NetworkState.ConnectedState.ConnectedLegacy(info)
        } else {
            NetworkState.NotConnectedState
        }
    }

    private inner class ConnectivityReceiver : BroadcastReceiver() {

        override fun onReceive(c: Context, intent: Intent) {
            // The system's current active network can differ from the network the broadcast
            // describes, so both are consulted.
            val active = cm.activeNetworkInfo
            val info = intent.getParcelableExtra<NetworkInfo>(EXTRA_NETWORK_INFO)
            val state = when {

                // If there is an active network, it's connected or connecting
                active != null && active.isConnectedOrConnecting -> {
                    NetworkState.ConnectedState.ConnectedLegacy(active)
                }

                // If there is a network in the intent and we just get disconnected from it,
                // then we should either have switched to another network, or we just got
                // disconnected
                active != null && info != null && active.isConnectedOrConnecting != info.isConnectedOrConnecting -> {
                    NetworkState.ConnectedState.ConnectedLegacy(info)
                }

                // Otherwise report the active network, or the one in the intent if there is
                // no active network
                active != null || info != null -> {
                    // The branch condition guarantees one of the two is non-null, so the `!!`
                    // cannot fail.
                    NetworkState.ConnectedState.ConnectedLegacy(active ?: info!!)
                }

                // If there is no active network, and no info for a new network, then it is
                // disconnected
                else -> {
                    NetworkState.NotConnectedState
                }
            }

            dispatchChange(state)
        }
    }
}
