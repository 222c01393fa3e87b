/*
 * On each incoming tick, checks how long ago the manager last recorded a presence ping. Based on
 * that gap it moves the call between the resumed, network-gone and ended states. The tick value
 * itself is ignored.
 */
package com.ralvafen.stele.androidlibrary

import com.ralvafen.stele.androidlibrary.logging.CallEndedBy
import kotlinx.coroutines.flow.FlowCollector
import timber.log.Timber

internal class PresencePingCollector(
    private val manager: StratusCallManager,
    private val delayTime: Long
) :
    FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        if (manager.lastPresencePingTime != null) {
            val msSinceLastPing = System.currentTimeMillis() - manager.lastPresencePingTime!!
            // With delayTime 1000, a gap over 5000 ms ends the call as a network drop, a gap over
            // 2000 ms reports the network gone, and anything shorter counts as resumed.
            if (msSinceLastPing > delayTime * 5) {
                Timber.e("DIDN'T PING BE FOR LONGER THAN $msSinceLastPing ms... Ending call, because it's already ended on BE")
                manager.callEndedBy = CallEndedBy.NETWORK_DROP()
                manager.endCall()
            } else if (msSinceLastPing > delayTime * 2) {
                Timber.e("DIDN'T PING BE FOR LONGER THAN $msSinceLastPing ms")
                manager.onNetworkGone()
            } else {
                Timber.i("Presence ping successfully send $msSinceLastPing ms ago")
                manager.onNetworkResume()
            }
        } else {
            // With no ping time recorded yet, it only logs and leaves the call state unchanged.
            Timber.e("PRESENCE PING WAS NEVER SENT")
        }
    }
}
