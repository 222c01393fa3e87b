/*
 * Listens for in-process local broadcasts of the notification-change action and calls the supplied
 * refresh callback for each one. Callers must call register before any broadcast can arrive, and
 * unRegister to stop delivery. Calling unRegister before register does nothing, because the
 * manager is still null.
 */
package com.ralvafen.ralvafen.ui.notificationcenter.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.ralvafen.ralvafen.model.fcm.MessageActionType

class NotificationBroadcastUtil(val context: Context, val refresh: () -> Unit) {

    private var notificationBroadCastManager: LocalBroadcastManager? = null

    private var notificationBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Any non-null intent triggers refresh, and its extras are ignored.
            intent?.let {
                refresh()
            }
        }
    }

    fun register(){
        notificationBroadCastManager = LocalBroadcastManager.getInstance(context)
        val filter = IntentFilter()
        filter.addAction(MessageActionType.LONOTIFICATIONCHANGE.value)
        notificationBroadCastManager?.registerReceiver(notificationBroadcastReceiver, filter)
    }

    fun unRegister() {
        notificationBroadCastManager?.unregisterReceiver(notificationBroadcastReceiver)
    }
}
