/*
 * Reacts to each network state. A connected state with internet resumes the manager, and
 * NotConnectedState reports the network as gone. Every state then updates reachability.
 */
package com.ralvafen.stele.androidlibrary

import com.ralvafen.networkerrorhandling.connectivity.ConnectivityProvider.NetworkState
import kotlinx.coroutines.flow.FlowCollector
import timber.log.Timber

internal class NetworkStateCollector(
    private val manager: StratusCallManager
) : FlowCollector<NetworkState> {
    override suspend fun emit(value: NetworkState) {
        if (value is NetworkState.ConnectedState) {
            Timber.d("NETWORK IS BACK")
            if (value.hasInternet) {
                manager.onNetworkResume()
            }
        } else if (value == NetworkState.NotConnectedState) {
            manager.onNetworkGone()
        }
        // Reachability is true for every state except NotConnectedState, even a connected state
        // without internet.
        manager.cafeXManager.setNetworkReachable(
            value != NetworkState.NotConnectedState)
    }
}
