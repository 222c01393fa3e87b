/*
 * Listens to a video player and drives the call screen's video area from the player's state. On an
 * error the player is stopped and released, detached from the activity, and the activity is
 * flagged. Buffering shows the loading group only before the first full play. Readiness lays out
 * and reveals the video and starts playback. The end seeks back to the start, so the video loops.
 */
package com.ralvafen.ralvafen.view

import android.view.View
import androidx.constraintlayout.widget.Group
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView
import com.ralvafen.ralvafen.R

/**
 * Initializes the player listener for the automatic video play
 */
internal class InitIvvrVideoPlayerListener(
    private val player: SimpleExoPlayer,
    private val activity: VideoCallActivity
) : Player.Listener {

    override fun onPlayerError(error: PlaybackException) {
        super.onPlayerError(error)
        player.stop()
        player.release()
        activity.exoPlayer = null
        activity.isVideoException = true
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        super.onPlaybackStateChanged(playbackState)
        when (playbackState) {
            Player.STATE_BUFFERING -> {
                // The loading indicator appears only before the first full play, so later loops
                // restart without it.
                if (!activity.videoAlreadyPlayed) {
                    activity.findViewById<Group>(R.id.loadingGroup).visibility = View.VISIBLE
                }
            }
            Player.STATE_READY -> {
                activity.layoutIvvrVideoView()
                activity.findViewById<Group>(R.id.loadingGroup).visibility = View.GONE
                activity.findViewById<PlayerView>(R.id.videoView).visibility = View.VISIBLE
                activity.exoPlayer?.playWhenReady = true
            }
            Player.STATE_ENDED -> {
                // Rewinding and resuming makes the video loop, and the first play is then marked
                // as done.
                player.seekTo(0)
                activity.exoPlayer?.playWhenReady = true
                activity.videoAlreadyPlayed = true
            }
        }
    }
}
