/*
 * Reports the device's network state on Android N and later through a default-network callback
 * registered with ConnectivityManager. subscribe and unsubscribe register and unregister the same
 * callback object, so they must be called in pairs. Callback events become NetworkState values
 * passed to the base class's dispatchChange, while networkState gives a one-off snapshot on
 * demand.
 */
package com.ralvafen.networkerrorhandling.connectivity

import android.net.ConnectivityManager
import android.net.ConnectivityManager.NetworkCallback
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET
import android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED
import android.os.Build
import androidx.annotation.RequiresApi
import com.ralvafen.networkerrorhandling.connectivity.ConnectivityProvider.NetworkState
import timber.log.Timber

/**
 * An implementation of [ConnectivityProvider] based on [NetworkCallback].
 */
@RequiresApi(Build.VERSION_CODES.N)
internal class ConnectivityProviderImpl(private val cm: ConnectivityManager) : ConnectivityProviderBaseImpl() {

    /**
     * One callback instance is kept so that unregisterNetworkCallback receives the exact object
     * that was registered.
     */
    private val networkCallback = ConnectivityCallback()

    override fun subscribe() {
        cm.registerDefaultNetworkCallback(networkCallback)
    }

    override fun unsubscribe() {
        cm.unregisterNetworkCallback(networkCallback)
    }

    override val networkState: NetworkState get() {
        val activeNetwork = cm.activeNetwork
        // This is null when there is no active network, which maps to NotConnectedState; any
        // non-null capabilities count as connected here.
        val stability = cm.getNetworkCapabilities(activeNetwork)

        return if (stability != null) {
            NetworkState.ConnectedState.Connected(stability)
        } else {
            NetworkState.NotConnectedState
        }
    }

    private inner class ConnectivityCallback : NetworkCallback() {

        /**
         * Any lost default network is reported as disconnected, whichever Network it was.
         */
        override fun onLost(network: Network) {
            Timber.e("onLost")
            dispatchChange(NetworkState.NotConnectedState)
        }

        override fun onCapabilitiesChanged(
            network: Network,
            networkCapabilities: NetworkCapabilities
        ) {
            // Internet capability is always required, and validation is also required when the SDK
            // is at least M.
            val isConnected = networkCapabilities.hasCapability(NET_CAPABILITY_INTERNET) &&
                (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || networkCapabilities.hasCapability(NET_CAPABILITY_VALIDATED))

            Timber.i("onCapabilitiesChanged $isConnected")

            dispatchChange(if (isConnected) NetworkState.ConnectedState.Connected(networkCapabilities) else NetworkState.NotConnectedState)
        }
    }
}
