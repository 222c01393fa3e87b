package com.ralvafen.networkerrorhandling.connectivity

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Build.VERSION
import android.os.Build.VERSION_CODES
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import timber.log.Timber

/**
 * [Interface][ConnectivityProvider] to facilitate the receiving [NetworkState] updates
 */
interface ConnectivityProvider {

    /**
     * @return [NetworkState] instance in which contains different
     * "states" for a connected, not connected, where each state may contain additional information
     * about the network.
     */
    val networkState: NetworkState

    /**
     * @return [Flow] of [NetworkState]
     */
    fun networkStateFlow(): Flow<NetworkState> =
            callbackFlow {
                // Seeded with the current state, so a first callback of the same type emits
                // nothing.
                var prevValue = networkState
                val callback = object: ConnectivityProvider.ConnectivityStateListener{
                    override fun onStateChanged(state: NetworkState) {
                        Timber.i("$state")
                        val eq = prevValue::class == state::class
                        if (eq){
                            // A state of the same type only refreshes prevValue, so downstream
                            // never sees a hasInternet change within one type.
                            prevValue = state
                            return
                        }                        // Only a change of the state type is emitted
                        prevValue = state
                        // This can block the callback thread while the channel is full. A failed
                        // send, such as to a closed channel, is only logged.
                        val result = trySendBlocking(state)
                        if (result.isFailure) {
                            Timber.e("Failed to emit updated network State")
                        }

                        return
                    }
                }


                addListener(callback)

                // Keeps the producer open until collection stops, then unregisters so no listener
                // outlives the flow.
                awaitClose { removeListener(callback) }
            }.distinctUntilChanged().buffer(Channel.CONFLATED)

    /**
     * Adds a listener with [ConnectivityProvider.ConnectivityStateListener] interface
     */
    fun addListener(listener: ConnectivityStateListener)

    /**
     * Removes previously added [ConnectivityProvider.ConnectivityStateListener] from
     * receiving further network state updates
     */
    fun removeListener(listener: ConnectivityStateListener)

    /**
     * Indicates whether network connectivity exists or is in the process of being established.
     */
    sealed class NetworkState {
        object NotConnectedState : NetworkState()

        sealed class ConnectedState(val hasInternet: Boolean) : NetworkState() {
            /**
             * hasInternet is also true while the connection is still being established.
             */
            data class ConnectedLegacy(val networkInfo: NetworkInfo) :
                ConnectedState(networkInfo.isConnectedOrConnecting)

            /**
             * VALIDATED is only required from API 23 (M). Below that, the INTERNET capability
             * alone counts as having internet.
             */
            data class Connected(val capabilities: NetworkCapabilities) :
                ConnectedState(
                    capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        && (VERSION.SDK_INT < VERSION_CODES.M
                        || capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED))
                )
        }
    }
    /**
     * Interface definition to listen for changes in network state
     */
    fun interface ConnectivityStateListener{
        /**
         * Called when network state changed
         */
        fun onStateChanged(state:NetworkState)
    }

    companion object {

        /**
         * Static constructor for [ConnectivityProvider]
         */
        fun createProvider(context: Context): ConnectivityProvider {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // API 24 (N) and later get ConnectivityProviderImpl. Older versions get
            // ConnectivityProviderLegacyImpl, which also takes the context.
            return if (VERSION.SDK_INT >= VERSION_CODES.N) {
                ConnectivityProviderImpl(connectivityManager)
            } else {
                ConnectivityProviderLegacyImpl(context, connectivityManager)
            }
        }
    }
}
