/*
 * Receives Firebase Cloud Messaging callbacks and hands each one to an injected FCMUtil: incoming
 * messages go to handleRemoteMessage, and new device tokens go to register.
 */
package com.ralvafen.ralvafen.model.fcm

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

/**
 * Hilt fills fcmUtil when the service is created, so both callbacks can use it without a null
 * check.
 */
@AndroidEntryPoint(FirebaseMessagingService::class)
class FcmListenerService : Hilt_FcmListenerService() {
    @Inject
    lateinit var fcmUtil: FCMUtil

    override fun onMessageReceived(message: RemoteMessage) {
        fcmUtil.handleRemoteMessage(message)
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        fcmUtil.register(token)
    }
}
