package com.ralvafen.ralvafen.view

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import timber.log.Timber

/**
 * Follows ACTION_HEADSET_PLUG during a call: the call audio goes to the loudspeaker while no
 * headset is plugged in, and to the headset once one is. The sticky broadcast delivered on
 * registration sets the route for the current state.
 */
class AudioIOReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != Intent.ACTION_HEADSET_PLUG) return
        // "state" is 1 when a headset is plugged in and 0 when it is unplugged.
        val isHeadsetPlugged = intent.getIntExtra("state", 0) == 1
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioManager.isSpeakerphoneOn = !isHeadsetPlugged
        Timber.d("Headset %s, speaker %s", if (isHeadsetPlugged) "plugged" else "unplugged",
            if (isHeadsetPlugged) "off" else "on")
    }
}
