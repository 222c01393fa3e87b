package com.ralvafen.ralvafen.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.ralvafen.ralvafen.ui.login.LoginActivity

/**
 * Receives the tap on the "Unauthorized" notification that FCMUtil posts when the session was
 * ended by the backend while the app was in the background (the user is already marked logged
 * out), and opens the login screen in a fresh task with the unauthorized message.
 */
class NotificationBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == ACTION_UNAUTHORIZED) {
            val loginIntent = Intent(context, LoginActivity::class.java)
            loginIntent.putExtra(INTENT_UNAUTHORIZED, true)
            loginIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            context.startActivity(loginIntent)
        }
    }

    companion object {
        const val ACTION_UNAUTHORIZED = "ActionUnauthorized"
    }
}
