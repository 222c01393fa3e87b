/*
 * Maps volume adjustment requests onto the voice call stream. Step requests move the volume one
 * system step. Fixed levels are set as a fraction of the stream's maximum.
 */
package com.ralvafen.stele.androidlibrary

import android.content.Context
import android.media.AudioManager
import com.ralvafen.stele.androidlibrary.data.entity.response.wss.AdjustmentType
import timber.log.Timber

class VolumeManager(applicationContext: Context) {

    private val defaultVolume = 0.8f
    private var audioManager: AudioManager =
        applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    /**
     * Every branch shows the system volume UI. Other adjustment types change nothing but are still
     * logged.
     */
    fun adjustVolumeToLevel(adjustmentType: AdjustmentType) {
        when (adjustmentType) {
            AdjustmentType.MIN -> adjustVolumeToDirectValue(0.15f)
            AdjustmentType.DOWN -> audioManager.adjustStreamVolume(
                AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_LOWER,
                AudioManager.FLAG_SHOW_UI
            )
            AdjustmentType.DEFAULT -> adjustVolumeToDirectValue(defaultVolume)
            AdjustmentType.UP -> audioManager.adjustStreamVolume(
                AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_RAISE,
                AudioManager.FLAG_SHOW_UI
            )
            AdjustmentType.MAX -> adjustVolumeToDirectValue(1f)
            else -> Unit
        }
        Timber.d("Volume adjusted: ${adjustmentType.name}")
    }

    /**
     * Adjust volume to direct value between 0 (min) and 1 (max)
     */
    private fun adjustVolumeToDirectValue(percent: Float) {
        // given percent from 0 to 1 as a direct value for adjusting the speaker volume
        val newVolume = (audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL)
                * percent).toInt()
        // The fraction times the maximum is truncated: with a maximum of 8, DEFAULT gives 6.4, so
        // 6, and MIN gives 1.2, so 1.
        audioManager.setStreamVolume(
            AudioManager.STREAM_VOICE_CALL, newVolume,
            AudioManager.FLAG_SHOW_UI
        )
        // Below 20%, which here means only MIN, the volume drops one more step after being set,
        // through adjustVolume, which lets the system choose the stream.
        if (percent < 0.2)//less than 20%
            audioManager.adjustVolume(AudioManager.ADJUST_LOWER, 0)
    }
}
