/*
 * Plays one training video from a URL that the view model emits, with the system bars hidden. It
 * returns to MainActivity on close, on back, or from the error dialog. The view model is asked for
 * a source in onStart above API 23, and in onResume on API 23 and below or when no player exists
 * yet. The player is released in onStop or onPause to match. Window and position are kept in
 * fields and the saved bundle, and preparePlayer seeks back to them. Errors from the view model
 * and from playback both open the same non-cancelable dialog.
 */
package com.ralvafen.ralvafen.ui.trainingvideo

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.ralvafen.ralvafen.R
import com.ralvafen.ralvafen.ui.MainActivity
import com.ralvafen.ralvafen.util.MyAppBuildConfig
import dagger.hilt.android.AndroidEntryPoint
import kotlin.math.max
import timber.log.Timber

@AndroidEntryPoint(AppCompatActivity::class)
class TrainingVideoActivity : Hilt_TrainingVideoActivity() {
    private val viewModel: TrainingVideoViewModel by viewModels()

    /**
     * This is null whenever no player is live. preparePlayer builds a player only when it is null,
     * and releasePlayer resets it, so repeated video states never create a second player.
     */
    private var exoPlayer: SimpleExoPlayer? = null

    /**
     * The default is 0, not C.INDEX_UNSET, so haveStartPosition is true even on a first launch,
     * and the player seeks to window 0 at 0 ms.
     */
    private var startWindow = 0
    private var startPosition: Long = 0L
    private var isFullScreen = false
    private var dialog: MaterialDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_training_video)

        findViewById<ImageButton>(R.id.exo_close)?.setOnClickListener {
            exoPlayer?.stop()
            onBackPressed()
        }

        if (savedInstanceState != null) {
            startPosition = savedInstanceState.getLong(KEY_POSITION)
            startWindow = savedInstanceState.getInt(KEY_WINDOW)
        }

        // Each state either builds the player for its URL or shows the error dialog.
        viewModel.videoState.observe(this, {
            when (it) {
                is TrainingVideoState.VideoAvailable -> {
                    preparePlayer(it.url)
                }
                TrainingVideoState.VideoUnavailable -> {
                    showErrorLoadingVideo()
                }
            }
        })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // This copies the current window and position into the fields while a player exists.
        updateStartPosition()

        outState.putInt(KEY_WINDOW, startWindow)
        outState.putLong(KEY_POSITION, startPosition)
        outState.putBoolean(KEY_FULL_SCREEN, isFullScreen)
    }

    private fun preparePlayer(url: String) {
        if (exoPlayer == null) {
            exoPlayer = SimpleExoPlayer.Builder(this).build()
            val playerView = findViewById<PlayerView>(R.id.playerView)
            playerView.player = exoPlayer

            val dataSourceFactory: DataSource.Factory = DefaultDataSourceFactory(
                this,
                Util.getUserAgent(this, MyAppBuildConfig.appName)
            )

            val mediaItem = MediaItem.fromUri(Uri.parse(url))

            val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(mediaItem)

            Timber.e("StartPosition: $startPosition")

            // Example: startWindow 0 and startPosition 12000 give resetPosition false, then
            // seekTo(0, 12000), so playback resumes at 12 s. With C.INDEX_UNSET the source resets
            // and plays from the start.
            val haveStartPosition = startWindow != C.INDEX_UNSET
            exoPlayer?.prepare()
            exoPlayer?.setMediaSource(mediaSource, !haveStartPosition)
            if (haveStartPosition) {
                exoPlayer?.seekTo(startWindow, startPosition)
            }
            // This routes failures reported by the player to the same dialog as VideoUnavailable.
            exoPlayer?.addListener(object : Player.Listener {
                override fun onPlayerError(error: PlaybackException) {
                    showErrorLoadingVideo()
                }
            })
            exoPlayer?.play()

        }
    }

    private fun showErrorLoadingVideo() {
        // The earlier dialog is dismissed first so that errors from the view model and the player
        // do not stack two dialogs.
        dialog?.dismiss()
        dialog = MaterialDialog.Builder(this)
            .content("Video has failed to load. Please contact your system administrator.")
            .titleColor(ContextCompat.getColor(this, R.color.colorPrimary))
            .backgroundColor(ContextCompat.getColor(this, android.R.color.white))
            .contentColor(ContextCompat.getColor(this, android.R.color.black))
            .positiveText(R.string.ok)
            .cancelable(false)
            .onPositive { dialog, _ ->
                dialog.dismiss()
                onBackPressed()
            }
            .build()

        dialog?.show()
    }

    /**
     * Back always starts MainActivity and finishes this screen instead of popping the back stack.
     * finish adds the fade transition.
     */
    override fun onBackPressed() {
        startActivity(
            Intent(
                this,
                MainActivity::class.java
            )
        )
        finish()
    }

    /**
     * This sets sticky immersive flags on the player view and runs on every resume.
     */
    private fun hideSystemUi() {
        val playerView = findViewById<PlayerView>(R.id.playerView)
        playerView.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
    }

    /**
     * The position is captured before the possible release. On API 23 and below the player lives
     * from resume to pause; above that it lives from start to stop.
     */
    override fun onPause() {
        super.onPause()
        updateStartPosition()
        if (Util.SDK_INT <= 23) {
            releasePlayer()
        }
    }

    private fun releasePlayer() {
        exoPlayer?.let { player ->
            startPosition = max(0L, player.contentPosition)
            startWindow = player.currentWindowIndex
            player.release()
            exoPlayer = null
        }
    }

    /**
     * This captures the same values as releasePlayer but leaves the player running.
     */
    private fun updateStartPosition() {
        exoPlayer?.let { player ->
            startWindow = player.currentWindowIndex
            startPosition = max(0L, player.contentPosition)
        }
    }

    override fun onStop() {
        super.onStop()
        if (Util.SDK_INT > 23) {
            releasePlayer()
        }
    }

    override fun onStart() {
        super.onStart()
        if (Util.SDK_INT > 23) {
            viewModel.prepareVideoSource()
        }
    }

    override fun onResume() {
        super.onResume()
        // This resumes a player that survived onPause, which happens above API 23.
        exoPlayer?.setPlayWhenReady(true)
        hideSystemUi()
        // On API 23 and below onPause released the player, so a source is always requested. Above
        // that, it is requested again only when onStart's request has not built a player yet.
        if (Util.SDK_INT <= 23 || exoPlayer == null) {
            viewModel.prepareVideoSource()
        }
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(
            R.anim.fade_in,
            R.anim.fade_out
        )
    }

    companion object {
        private const val KEY_FULL_SCREEN = "full_screen"
        private const val KEY_POSITION = "start_position"
        private const val KEY_WINDOW = "window_index"
    }
}
