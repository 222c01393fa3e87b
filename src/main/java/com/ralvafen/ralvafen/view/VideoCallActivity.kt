/*
 * Runs the screen for an interpreter or support call. It reads the launch arguments, asks the view
 * model to enqueue or resume the call according to its type, and then renders whatever the view
 * model's LiveData streams publish. While the view state is IVVR, an ExoPlayer plays the IVVR
 * video inside the pre-call questions layout. When the state switches to IN_CALL, that player is
 * stopped and released, the local and remote video surfaces built from the phone object are shown,
 * and audio switches to communication mode. Frame sizes reported by the local surface listener are
 * stored in videoDimensions so that a rotation can resize the surfaces. Dialogs share one
 * progressDialog slot, and onStop tears down the player, listeners, dialog and hide timer.
 */
package com.ralvafen.ralvafen.view

import android.animation.Animator
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Point
import android.media.AudioManager
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.ui.platform.ComposeView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.transition.AutoTransition
import androidx.transition.Fade
import androidx.transition.TransitionManager
import com.afollestad.materialdialogs.MaterialDialog
import com.mivotor.fcsdk.android.phone.Call
import com.mivotor.fcsdk.android.phone.Phone
import com.mivotor.fcsdk.android.phone.VideoSurface
import com.mivotor.fcsdk.android.phone.VideoSurfaceListener
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.ralvafen.stele.androidlibrary.data.entity.CallType
import com.ralvafen.stele.androidlibrary.data.entity.UserLeg
import com.ralvafen.stele.androidlibrary.logging.CallEndedBy
import com.ralvafen.ralvafen.R
import com.ralvafen.ralvafen.repository.CustomBrandingUtil
import com.ralvafen.ralvafen.ui.MainActivity
import com.ralvafen.ralvafen.ui.callfeedback.PostQuestionActivity
import com.ralvafen.ralvafen.util.MyAppBuildConfig
import com.ralvafen.ralvafen.util.SlideDownTransition
import com.ralvafen.ralvafen.util.alterLayoutParams
import com.ralvafen.ralvafen.util.getLocalVideoViewSize
import com.ralvafen.ralvafen.util.getRemoteVideoViewSize
import com.ralvafen.ralvafen.util.hideKeyboard
import com.ralvafen.ralvafen.view.listeners.OnDragTouchListener
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.android.synthetic.main.activity_video.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber
import javax.inject.Inject

/**
 * Hilt injects customBrandingUtil during super.onCreate, so it can be used from onCreate onwards.
 * The view model is obtained lazily through viewModels().
 */
@AndroidEntryPoint(AppCompatActivity::class)
class VideoCallActivity : Hilt_VideoCallActivity() {
    // video
    private var mediaSource: ProgressiveMediaSource? = null
    /**
     * Created lazily by playIvvrVideo and released and nulled by stopIvvrVideo, so the next
     * playIvvrVideo always builds a fresh player.
     */
    internal var exoPlayer: SimpleExoPlayer? = null

    @Inject
    lateinit var customBrandingUtil: CustomBrandingUtil

    /**
     * Kept in a field so that resetSelfViewPosition can call updateBounds on the same listener
     * once the self view has been moved.
     */
    private var myDragTouchListener: OnDragTouchListener? = null

    /**
     * Held in fields while the surfaces use them, and cleared in onStop.
     */
    private var previewVideoListener: VideoSurfaceListener? = null
    private var remoteVideoListener: VideoSurfaceListener? = null

    /**
     * The local camera surface. It is replaced each time setupLocalVideoSurface runs, toggled by
     * hideVideoLayouts and showVideoLayout, and destroyed in onDestroy.
     */
    internal var mPreviewViewOwn: VideoSurface? = null
    private var mPreviewViewCustomer: VideoSurface? = null
    private lateinit var audioManager: AudioManager
    /**
     * A new receiver is registered on every onResume and unregistered on every onPause.
     */
    private var audioReceiver: AudioIOReceiver? = null

    /**
     * Set when the view model reports that the call ended while the screen was not in front. The
     * next onResume reads it and returns to the main screen.
     */
    private var isCancelledInBackground = false
    private var languageName: String? = null
    internal var isVideoException = false
    /**
     * Set to true the first time the player reaches READY, and reset to false whenever
     * stopIvvrVideo tears the player down.
     */
    internal var videoAlreadyPlayed = false
    /**
     * The last URL passed to playIvvrVideo. initIvvrVideo returns early while it is empty, so the
     * IVVR state plays nothing until a URL arrives.
     */
    private var ivvrUrl: String = ""

    /**
     * The single slot for whichever MaterialDialog is showing. Each dialog builder dismisses the
     * previous one first, and onResume shows whatever is still held here.
     */
    private var progressDialog: MaterialDialog? = null
    /**
     * The pending job that hides the controls. It is cancelled and replaced on every restart and
     * cancelled in onStop.
     */
    private var hideUiTimeoutJob: Job? = null

    /**
     * Every time playback becomes READY, at first start and again after rebuffering, the video is
     * marked as played and the video view is laid out again, because its size depends on the
     * measured heights of the surrounding views.
     */
    private val ivvrPlayerListener = object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            if (playbackState == Player.STATE_READY) {
                videoAlreadyPlayed = true
                layoutIvvrVideoView()
            }
        }
    }

    internal val viewModel: VideoCallViewModel by viewModels()
    /**
     * The last frame size per endpoint. The local surface listener writes the LOCAL entry, and
     * onConfigurationChanged reads both entries to resize the surfaces.
     */
    internal val videoDimensions: MutableMap<VideoSurface.Endpoint, Point> = mutableMapOf()

    /**
     * The layout must be set before initUi, because initUi touches its views. audioManager must be
     * assigned before any observer reaches initIvvrVideo or showVideoLayout, since both change its
     * mode. The observers are registered before enqueueCall starts the view model's work.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video)
        audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager

        // The screen follows the device rotation; the resulting configuration changes are handled
        // in onConfigurationChanged.
        requestedOrientation =
            ActivityInfo.SCREEN_ORIENTATION_SENSOR
        initUi()
        enqueueCall()

        setOwnViewDraggable()
    }

    /**
     * Listens for headset plug broadcasts. Because ACTION_HEADSET_PLUG is a sticky broadcast,
     * registering delivers the current headset state straight away.
     */
    private fun setupAudioManager() {
        audioReceiver = AudioIOReceiver()
        registerReceiver(
            audioReceiver,
            IntentFilter(Intent.ACTION_HEADSET_PLUG)
        )
    }

    /**
     * Recomputes both surface sizes from the new display size and the stored frame sizes. If no
     * frame size is known yet for an endpoint, its surface falls back to the 1x1 size that the
     * surfaces are created with.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Timber.i(if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) "Portrait" else "Landscape")
        // The local helper takes height before width, which matches the call in the local
        // listener. The remote helper takes x before y.
        val localVideoViewSize = videoDimensions[VideoSurface.Endpoint.LOCAL]?.let { point ->
            val display = windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            getLocalVideoViewSize(this, size, point.y, point.x)
        } ?: Point(1, 1)
        mPreviewViewOwn?.setDimensions(localVideoViewSize)

        val remoteVideoViewSize = videoDimensions[VideoSurface.Endpoint.REMOTE]?.let { point ->
            val display = windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            getRemoteVideoViewSize(point.x, point.y, size)
        } ?: Point(1, 1)
        mPreviewViewCustomer?.setDimensions(remoteVideoViewSize)

        // Right after a rotation the measured heights of the pre-call views are stale. The IVVR
        // layout therefore waits for the next layout pass, and the listener removes itself so that
        // it runs only once.
        if(exoPlayer?.isPlaying == true) {
            // Attach a global layout listener to get width and height
            videoView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    layoutIvvrVideoView()
                    videoView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })
        }
        // Move the self view back to its start position on configuration change.
        resetSelfViewPosition()
    }

    private fun initUi() {
        reconnectingBackgroundView.visibility = View.GONE
        btnDialPad.setOnClickListener {
            // Animates the dial pad's appearance or disappearance; each tap flips it between GONE
            // and VISIBLE.
            TransitionManager.beginDelayedTransition(
                inCallLayout,
                object : AutoTransition() {}
            )
            if (dialPadWidget.visibility == View.GONE) {
                dialPadWidget.visibility = View.VISIBLE
            } else {
                dialPadWidget.visibility = View.GONE
            }
        }
        refreshBtn.setOnClickListener {
            viewModel.refreshCall()
        }
        // A non-zero translationY means the controls are slid away, so a tap brings them back;
        // otherwise the tap hides them. Either way the 15-second auto-hide timer restarts.
        videoSurfaceOthersContainer.setOnClickListener {
            if (buttonContainer.translationY != 0f) {
                showControlButtonsContainer()
            } else {
                hideControlButtonsContainer()
            }
            hideBottomBarAfterDelay()
        }
        videoButton.setOnClickListener {
            viewModel.toggleVideoMuted()
        }
        endBtn.setOnClickListener {
            viewModel.sendEndCall(CallEndedBy.CLIENT())
        }

        // Suspends until the activity is resumed before applying the branding logo.
        lifecycleScope.launchWhenResumed {
            customBrandingUtil.applyIvvrBranding(findViewById(R.id.ivvrBrandingLogo))
        }
        // A Compose spinner. It stays hidden until showNetworkErrorDialog makes its view visible.
        network_waiting.setContent {
            CircularProgressIndicator()
        }

        // IVVR hides the call views and starts the IVVR video if a URL is already known. IN_CALL
        // shows the call views and stops the video.
        viewModel.viewState.observe(this) { state ->
            when (state) {
                ViewState.IVVR -> {
                    hideVideoLayouts()
                    initIvvrVideo()
                }
                ViewState.IN_CALL -> {
                    showVideoLayout()
                }
            }
        }

        // Each navigation action either sets the background flag or starts another screen and
        // finishes this one.
        viewModel.navAction.observe(this) { state ->
            when (state) {
                is NavAction.CallEndedInBackground -> setCallEndedInBackground()
                is NavAction.LoadFeedbackActivity -> loadPostQuestionActivity()
                is NavAction.LoadMainActivity -> loadMainActivity()
                is NavAction.CallTransferred -> loadMainScreenAfterTransfer(state.message)
            }
        }

        viewModel.isVideoQualityIsShown.observe(this) { shown ->
            showQualityIndicator(shown)
        }

        viewModel.callQuality.observe(this) { quality ->
            displayCallQuality(quality)
        }

        viewModel.chatMessage.observe(this) { state ->
            when (state) {
                is ChatMessage.Message -> showChatMessage(state.text)

                ChatMessage.NoMessage -> hideChatMessage()
            }
        }

        // Every alert except the suspend banner replaces the current dialog. Alert.None only
        // dismisses whichever dialog is showing.
        viewModel.activeAlert.observe(this) { state ->
            when (state) {
                Alert.SsoOngoingCall -> showSsoOngoingCallDialog()
                Alert.Transferring -> showTransferDialog()
                Alert.RefreshDialog -> showRefreshDialog()
                Alert.QueUnavailable -> showQueueUnAvailableDialog()
                Alert.None -> dismissAnyDialog()
                is Alert.Requeue -> showRequeue(state.toLanguage, state.isConferenceCall)
                is Alert.SuspendBanner -> showSuspendBanner(state.message)
            }
        }

        viewModel.infoMessage.observe(this) { infoMessage ->
            when (infoMessage) {
                InfoMessage.None -> {
                    // No-op
                }
                InfoMessage.ResumeSessionNotFound -> {
                    Toast.makeText(applicationContext, "Session is no longer active", Toast.LENGTH_LONG).show()
                }
                InfoMessage.FinalCallActionToAudio -> {
                    showTempInfoMessage("No video interpreters are currently available for this language.\n We are redirecting your call to an audio-only interpreter.")
                }
                is InfoMessage.ConnectionLossMessage -> {
                    showTempInfoMessage(infoMessage.message)
                }
            }
        }

        viewModel.showDialPad.observe(this) { state ->
            when (state) {
                DialPad.None -> hideDialPad()
                is DialPad.Showing -> showDialPad()
            }
        }

        viewModel.localVideoVisibility.observe(this) { shown ->
            updateLocalVideoVisibility(shown)
        }

        viewModel.remoteVideoMuted.observe(this) { state ->
            remoteVideoMuted(state)
        }

        viewModel.videoMuted.observe(this) { state ->
            videoMuted(state)
        }

        viewModel.localVideoSurfaceState.observe(this) { local ->
            when (local) {
                LocalVideoSurfaceState.Hidden -> Timber.d(local.toString())
                is LocalVideoSurfaceState.Visible -> setupLocalVideoSurface(local.phone, local.userId)
            }
        }

        viewModel.removeVideoSurfaceState.observe(this) { remote ->
            when (remote) {
                RemoteVideoSurfaceState.Hidden -> Timber.d(remote.toString())
                is RemoteVideoSurfaceState.Visible -> setupRemoteVideoSurface(remote.userLeg, remote.call, remote.phone)
            }
        }

        // The value can be null; only true or false changes the spinner, and null leaves it as it
        // is.
        viewModel.showNetworkError.observe(this) { state ->
            if (state == true) {
                showNetworkErrorDialog()
            } else if (state == false) {
                hideNetworkErrorDialog()
            }
        }

        // The message is shown only when a URL is present; a null URL clears the message. An empty
        // URL is still stored and creates the player but starts no playback.
        viewModel.ivvrDisplayInfo.observe(this) { info ->
            val url = info.ivvrUrl
            var message = ""
            if (url != null) {
                playIvvrVideo(url)
                message = info.ivvrMessage ?: ""
            }
            displayIvvrMessage(message)
        }

        // The user card is shown only for a non-empty details list; a later empty or null value
        // does not hide it again.
        viewModel.userDetails.observe(this) { details ->
            if (details != null && details.isNotEmpty()) {
                val composeView: ComposeView = findViewById(R.id.userDetails)
                composeView.visibility = View.VISIBLE
                composeView.setContent {
                    InitUiUserCard(details)
                }
            }
        }
    }

    /**
     * Also used when the ongoing-call dialog is cancelled. The flag tells MainActivity that this
     * screen was left after a transfer.
     */
    private fun loadMainScreenAfterTransfer(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        Intent(this, MainActivity::class.java).apply {
            putExtra(IS_TRANSFERRED, true)
        }.also {
            startActivity(it)
        }
        finish()
    }

    /**
     * Fades the message in over 1 s, then hides it 5 s after the fade ends. The delay runs in
     * lifecycleScope, so it is dropped if the activity is destroyed first.
     */
    private fun showTempInfoMessage(message: String) {
        snackBar.alpha = 0f
        snackBar.visibility = View.VISIBLE
        snackBar.text = message

        snackBar.animate()
            .alpha(1f)
            .setDuration(1000)
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    // Not handled
                }

                override fun onAnimationEnd(animation: Animator) {
                    lifecycleScope.launch(Dispatchers.Main) {
                        delay(5000)
                        snackBar.visibility = View.GONE
                    }
                }

                override fun onAnimationCancel(animation: Animator) {
                    // Not Handled
                }

                override fun onAnimationRepeat(animation: Animator) {
                    // Not Handled
                }
            })
    }

    /**
     * Slides the user info and the buttons down by the button container's height, relative to
     * where they are now. The buttons' animation is started from the info view's start action, so
     * both move together.
     */
    private fun hideControlButtonsContainer() {
        userInfoContainer
            .animate()
            .translationYBy(buttonContainer.height.toFloat())
            .withStartAction {
                buttonContainer.animate()
                    .translationYBy(buttonContainer.height.toFloat())
                    .start()
            }
            .start()
    }

    /**
     * Animates both views back to a translationY of 0, which the tap handler in initUi reads as
     * "shown".
     */
    private fun showControlButtonsContainer() {
        userInfoContainer
            .animate()
            .translationY(0f)
            .withStartAction {
                buttonContainer.animate()
                    .translationY(0f)
                    .start()
            }
            .start()
    }

    /**
     * The self view has both a drag touch listener bounded by inCallLayout and a click listener; a
     * click switches the camera.
     */
    private fun setOwnViewDraggable() {
        myDragTouchListener =
            OnDragTouchListener(
                videoSurfaceOwn, inCallLayout, this
            )
        videoSurfaceOwn.setOnTouchListener(myDragTouchListener)

        videoSurfaceOwn.setOnClickListener {
            viewModel.switchCamera()
        }
    }

    private fun enqueueCall() {
        // The launch extras are required; if the intent has none, the !! throws. The call type is
        // decoded from an Int, and an unknown value gives null.
        val args = VideoCallActivityArgs.fromBundle(intent.extras!!)
        val type = CallType.fromInt(args.callType)
        languageName = args.displayText
        val pk = args.pk
        val isResume: Boolean = args.isResumedCall
        reconnectingBackgroundView.visibility = View.GONE
        ivvrMessageBackgroundView.visibility = View.GONE
        ivvrMessageTextView.text = ""
        cancelCallBtn.setOnClickListener { confirmEndCall(CallEndedBy.CANCELLED()) }
        // When the type is null, nothing is enqueued or resumed.
        type?.let {
            when (it) {
                // For these types the video toggle and the refresh button are hidden from the
                // start.
                CallType.OPI_CALL, CallType.CSR -> {
                    if (isResume) {
                        Timber.i("stratus:resume - ${it.name}_CALL")
                        viewModel.resumeCall(it)
                    } else {
                        viewModel.enqueueOPI()
                    }
                    videoButton.visibility = View.GONE
                    refreshBtn.visibility = View.GONE
                }
                CallType.VIDEO_CALL -> {
                    if (isResume) {
                        // Only a resumed video call shows the reconnecting background; initUi and
                        // the lines above hide it in every other case.
                        reconnectingBackgroundView.visibility = View.VISIBLE
                        Timber.i("stratus:resume - VIDEO_CALL")
                        viewModel.resumeCall(it)
                    } else {
                        // A missing display text is sent as an empty language name.
                        viewModel.enQueue(pk, languageName ?: "")
                    }
                }
                CallType.SUPPORT_CALL -> {
                    if (isResume) {
                        Timber.i("stratus:resume - SUPPORT_CALL")
                        viewModel.resumeCall(it)
                    } else {
                        viewModel.enqueueSupportCall()
                    }
                    // Only support calls ask for user details, which feed the userDetails observer
                    // and its card.
                    viewModel.prepareUserDetails()
                    videoButton.visibility = View.GONE
                    refreshBtn.visibility = View.GONE
                }
                CallType.RESUME_CALL -> {
                    Timber.i("Resume call is not implemented")
                }
                else -> Unit
            }
        }
    }

    /**
     * Each run empties the container, detaches the phone's preview view and creates a new surface
     * at a 1x1 size. The preview is attached again only from onSurfaceRenderingStarted, once the
     * new surface is rendering.
     */
    private fun setupLocalVideoSurface(phone: Phone, userId: String) {
        Timber.d("stratus:initLocalSurfaces")
        try {
            runOnUiThread {
                videoSurfaceOwnContainer?.let { frameLayout ->
                    frameLayout.removeAllViews()

                    val defaultDimension = Point(1, 1)
                    phone.setPreviewView(null)

                    previewVideoListener =
                        object : VideoSurfaceListener {
                            override fun onFrameSizeChanged(
                                width: Int,
                                height: Int,
                                endpoint: VideoSurface.Endpoint,
                                surface: VideoSurface
                            ) {
                                // Stores the camera frame size, for example 640x480, and resizes
                                // the surface for the current display. onConfigurationChanged
                                // later repeats the same calculation from the stored value.
                                videoDimensions[endpoint] = Point(width, height)
                                val size = Point()
                                windowManager.defaultDisplay.getSize(size)
                                surface.setDimensions(
                                    getLocalVideoViewSize(this@VideoCallActivity, size, height, width) ?: Point(1, 1)
                                )
                            }

                            override fun onSurfaceRenderingStarted(surface: VideoSurface) {
                                phone.setPreviewView(surface)
                            }
                        }
                    mPreviewViewOwn = phone.createVideoSurface(
                        this,
                        defaultDimension,
                        previewVideoListener
                    )

                    val params = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    params.gravity = Gravity.TOP
                    mPreviewViewOwn?.let { view ->
                        view.layoutParams = params
                        // The media overlay Z order lets the local preview draw over the remote
                        // surface, which keeps the default order.
                        view.setZOrderMediaOverlay(true)
                    }

                    frameLayout.addView(mPreviewViewOwn)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Replaces any previous remote surface with a new one created at 1x1 and centred in its
     * container. Frame size changes are handled by RemoteVideoSurfaceListener.
     */
    private fun setupRemoteVideoSurface(userLeg: UserLeg, call: Call, phone: Phone) {
        try {
            Timber.d("stratus:create video view for customer")
            runOnUiThread {
                val defaultDimensions = Point(1, 1)
                videoSurfaceCustomerContainer?.let { frameLayout ->
                    frameLayout.removeAllViews()

                    remoteVideoListener = RemoteVideoSurfaceListener(this, call, userLeg)
                    mPreviewViewCustomer = phone.createVideoSurface(
                        this,
                        defaultDimensions,
                        remoteVideoListener
                    )

                    val params = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    params.gravity = Gravity.CENTER
                    mPreviewViewCustomer?.let { view ->
                        view.layoutParams = params
                    }

                    videoSurfaceCustomerContainer.addView(mPreviewViewCustomer)
                }
            }
        } catch (ex: Exception) {
            Timber.e(ex)
        }
    }

    /**
     * Always remembers the URL and reuses an existing player if one exists. Playback starts only
     * for a non-empty URL.
     */
    private fun playIvvrVideo(h264Url: String) {
        ivvrUrl = h264Url

        if (exoPlayer == null) {
            exoPlayer =
                SimpleExoPlayer.Builder(applicationContext).build()
            videoView.player = exoPlayer
        }
        if (h264Url.isNotEmpty()) {
            initIvvrVideo()
        }
    }

    /**
     * In landscape the video gets whatever height is left of the questions layout after the
     * message and reconnecting views. For example, 800 − 120 − 0 gives 680 px. In portrait 0 is
     * passed on to the layout alteration.
     */
    internal fun layoutIvvrVideoView() {
        val desiredHeight = if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            preIvvrQuestions.measuredHeight -
                ivvrMessageBackgroundView.measuredHeight -
                reconnectingBackgroundView.measuredHeight
        } else {
            0
        }

        Timber.i("Desired ivvrVideo height :$desiredHeight")
        videoView.alterLayoutParams(LayoutIvvrVideoViewAlteration(desiredHeight))
    }

    private fun displayIvvrMessage(ivvrMessage: String) {
        // The background is made INVISIBLE rather than GONE, so it is still measured, and its
        // height still counts in layoutIvvrVideoView's landscape subtraction.
        ivvrMessageBackgroundView.visibility = if (ivvrMessage.isNotEmpty()) View.VISIBLE else View.INVISIBLE
        ivvrMessageTextView.text = ivvrMessage
        layoutIvvrVideoView()
    }

    private fun showQualityIndicator(isVideoQualityOn: Boolean) {
        indicatorImageView.visibility = if (isVideoQualityOn) View.VISIBLE else View.INVISIBLE
    }

    private fun displayCallQuality(quality: Int) {
        runOnUiThread {
            // The branches are checked top down and the first match wins. For example, 70 falls in
            // 69..84 and shows four bars, while 20, a negative value or anything over 100 falls to
            // the else branch and shows none.
            when (quality) {
                in MOS_FIVE_BAR..100 -> {
                    indicatorImageView.background =
                        AppCompatResources.getDrawable(this, R.drawable.wifi_five)
                }
                in MOS_FOUR_BAR..84 -> {
                    indicatorImageView.background =
                        AppCompatResources.getDrawable(this, R.drawable.wifi_four)
                }
                in MOS_THREE_BAR..68 -> {
                    indicatorImageView.background =
                        AppCompatResources.getDrawable(this, R.drawable.wifi_three)
                }
                in MOS_TWO_BAR..52 -> {
                    indicatorImageView.background =
                        AppCompatResources.getDrawable(this, R.drawable.wifi_two)
                }
                in MOS_TWO_BAR..52 -> {
                    indicatorImageView.background =
                        AppCompatResources.getDrawable(this, R.drawable.wifi_two)
                }
                in MOS_ONE_BAR..36 -> {
                    indicatorImageView.background =
                        AppCompatResources.getDrawable(this, R.drawable.wifi_one)
                }
                else -> {
                    indicatorImageView.background =
                        AppCompatResources.getDrawable(this, R.drawable.wifi_none)
                }
            }
        }
    }

    /**
     * Used for the IVVR state: it fades out the in-call layout and both video surfaces, and keeps
     * the surfaces themselves.
     */
    private fun hideVideoLayouts() {
        runOnUiThread {
            TransitionManager.beginDelayedTransition(
                rootLayoutVideoActivity,
                Fade()
            )
            inCallLayout.visibility = View.GONE
            mPreviewViewOwn?.visibility = View.GONE
            mPreviewViewCustomer?.visibility = View.GONE
        }
    }

    /**
     * stopIvvrVideo sets the audio mode to MODE_NORMAL, so the switch to MODE_IN_COMMUNICATION has
     * to come after it.
     */
    private fun showVideoLayout() {
        Timber.i("Showing call.")
        runOnUiThread {
            TransitionManager.beginDelayedTransition(
                rootLayoutVideoActivity,
                Fade()
            )
            dismissAnyDialog()
            findViewById<ConstraintLayout>(R.id.preIvvrQuestions)?.visibility = View.GONE
            videoView.visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.inCallLayout)?.visibility = View.VISIBLE
            mPreviewViewOwn?.visibility = View.VISIBLE
            mPreviewViewCustomer?.visibility = View.VISIBLE
            stopIvvrVideo()
            audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
            hideKeyboard()
        }
    }

    internal fun setUserInfo(userLeg: UserLeg) {
        runOnUiThread {
            // A null part becomes an empty string; for example, a display text of "Ana" with no
            // sub text yields "Ana " with a trailing space.
            userNameTextView.text = "${userLeg.displayText ?: ""} ${userLeg.displaySubText ?: ""}"
        }
    }

    private fun videoMuted(isMuted: Boolean) {
        Timber.d("stratus:set video muted %s", isMuted)
        runOnUiThread {
            val icon = if (isMuted) R.drawable.ic_videocam_off else R.drawable.ic_videocam_on
            findViewById<ImageView>(R.id.videoButton)?.setImageResource(icon)
            // The placeholder takes the preview's current width and height so that it fills the
            // same area. The container is made INVISIBLE rather than GONE, so it keeps its place
            // in the layout.
            if (isMuted) {
                mPreviewViewOwn?.let {
                    videoSurfaceOwnPlaceholder.height = it.height
                    videoSurfaceOwnPlaceholder.width = it.width
                }
                videoSurfaceOwnPlaceholder.visibility = View.VISIBLE
                videoSurfaceOwnContainer.visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.toggleCamIcon)?.visibility =
                    View.INVISIBLE
            } else {
                videoSurfaceOwnPlaceholder.visibility = View.GONE
                videoSurfaceOwnContainer.visibility = View.VISIBLE
                findViewById<ImageView>(R.id.toggleCamIcon)?.visibility =
                    View.VISIBLE
                // Makes sure the self view responds to taps again, which switch the camera.
                videoSurfaceOwn.isClickable = true
            }
        }
    }

    internal fun remoteVideoMuted(isRemoteVideoMuted: Boolean) {
        setVideoLayouts(isRemoteVideoMuted)
    }

    /**
     * Picks the layout for the current orientation and runs it on the UI thread.
     */
    private fun setVideoLayouts(isRemoteVideoMuted: Boolean) {
        runOnUiThread {
            if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                setPortraitLayout(isRemoteVideoMuted)
            } else {
                setLandscapeLayout(isRemoteVideoMuted)
            }
        }
    }

    /**
     * Animates the self view to (8, 8) px over 500 ms. The drag bounds are updated only when the
     * animation ends, after the view has reached that spot.
     */
    private fun resetSelfViewPosition() {
        videoSurfaceOwn
            .animate()
            .withEndAction {
                myDragTouchListener?.updateBounds()
            }
            .x(8f)
            .y(8f)
            .setDuration(500)
            .start()
    }

    private fun setPortraitLayout(remoteVideoMuted: Boolean) {
        if (remoteVideoMuted) {
            videoSurfaceCustomerPlaceholder.visibility = View.VISIBLE
            mPreviewViewCustomer?.visibility = View.GONE
        } else {
            mPreviewViewCustomer?.visibility = View.VISIBLE
            videoSurfaceCustomerPlaceholder.visibility = View.GONE
        }
    }

    private fun setLandscapeLayout(remoteVideoMuted: Boolean) {
        if (remoteVideoMuted) {
            videoSurfaceCustomerPlaceholder.visibility = View.VISIBLE
            mPreviewViewCustomer?.visibility = View.GONE
        } else {
            mPreviewViewCustomer?.visibility = View.VISIBLE
            videoSurfaceCustomerPlaceholder.visibility = View.GONE
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must switch the call here, end it, or keep the
     * other device's call and return to the main screen.
     */
    private fun showSsoOngoingCallDialog() {
        dismissAnyDialog()
        findViewById<ProgressBar>(R.id.videoProgressIndicator).visibility = View.GONE
        progressDialog = MaterialDialog.Builder(this)
            .title("Ongoing Call")
            .cancelable(false)
            .content(
                "You have an ongoing call on another device." +
                    "\nWould you like to switch the call to this device?"
            )
            .positiveText("Switch to this device")
            .onPositive { _, _ ->
                viewModel.switchToSsoCall()
            }
            .negativeText("End call")
            .onNegative { _, _ ->
                viewModel.sendEndCall()
            }
            .neutralText("Cancel")
            .onNeutral { _, _ ->
                viewModel.cancelSsoOngoingCallDialog()
                loadMainScreenAfterTransfer("Did not interrupt ongoing call")
            }
            .show()
    }

    private fun showQueueUnAvailableDialog() {
        dismissAnyDialog()
        findViewById<ProgressBar>(R.id.videoProgressIndicator).visibility = View.GONE
        // For a language name "Spanish" the text reads "The requested Spanish interpreter is not
        // available"; with no name it reads "The requested interpreter is not available".
        progressDialog = MaterialDialog.Builder(this)
            .title("Queue Unavailable")
            .cancelable(false)
            .content(
                "The requested ${languageName?.plus(" ") ?: ""}interpreter is not available. Please try again later."
            )
            .positiveText("OK").onPositive { _, _ ->
                viewModel.sendEndCall(CallEndedBy.QUEUE_UNAVAILABLE())
            }
            .show()
        // Stop any IVVR videos
        exoPlayer?.let {
            // Stops the player without releasing it; releasing happens later in stopIvvrVideo.
            it.stop()
        }
    }

    /**
     * Shows a cancelable, indeterminate progress dialog. It stays until the view model posts
     * another alert or the user cancels it.
     */
    private fun showRefreshDialog() {
        dismissAnyDialog()
        progressDialog = MaterialDialog.Builder(this)
            .content("Attempting refresh...")
            .cancelable(true)
            .progress(true, 0)
            .show()
    }

    /**
     * Slides in the suspend banner. Nothing on this screen hides it again.
     */
    private fun showSuspendBanner(message: String) {
        TransitionManager.beginDelayedTransition(
            rootLayoutVideoActivity,
            SlideDownTransition()
        )
        findViewById<View>(R.id.bannerLayout).visibility = View.VISIBLE
        findViewById<TextView>(R.id.bannerText).text = message
    }

    private fun showTransferDialog() {
    }

    /**
     * Clears any dialog before fading in the Compose spinner, so that the two do not show
     * together.
     */
    private fun showNetworkErrorDialog() {
        dismissAnyDialog()
        TransitionManager.beginDelayedTransition(rootLayoutVideoActivity, Fade(Fade.IN))
        network_waiting.visibility = View.VISIBLE
    }

    private fun hideNetworkErrorDialog() {
        TransitionManager.beginDelayedTransition(rootLayoutVideoActivity, Fade(Fade.OUT))
        network_waiting.visibility = View.GONE
    }

    /**
     * Cancelling the previous job means only the latest call counts. Because launchWhenResumed is
     * used, the 15-second wait is suspended while the activity is not resumed.
     */
    internal fun hideBottomBarAfterDelay() {
        hideUiTimeoutJob?.cancel()
        hideUiTimeoutJob = lifecycleScope.launchWhenResumed {
            delay(15000)
            hideControlButtonsContainer()
        }
    }

    /**
     * The default ending reason is CLIENT, which the back button uses; the cancel button passes
     * CANCELLED instead. Choosing "No" only closes the dialog.
     */
    private fun confirmEndCall(endedBy: CallEndedBy = CallEndedBy.CLIENT()) {
        dismissAnyDialog()
        progressDialog = MaterialDialog.Builder(this)
            .title("End the call")
            .content("Do you want to end the call?")
            .positiveText("End the call")
            .onPositive { _, _ ->
                progressDialog?.dismiss()
                viewModel.sendEndCall(endedBy)
            }
            .negativeText("No")
            .show()
    }

    /**
     * A new language replaces the stored one only when it is non-empty. The own video is hidden
     * and the pre-call questions are shown again.
     */
    private fun showRequeue(toLanguage: String?, isConferenceCall: Boolean) {
        if (!toLanguage.isNullOrEmpty()) {
            languageName = toLanguage
        }
        videoSurfaceOwnContainer.visibility = View.GONE
        preIvvrQuestions.visibility = View.VISIBLE

        // A conference call keeps its surfaces in their containers. Any other call removes both
        // surfaces from their containers.
        if (isConferenceCall) {
            return
        }

        videoSurfaceOwnContainer?.removeAllViews()
        videoSurfaceCustomerContainer?.removeAllViews()
    }

    private fun showDialPad() {
        Timber.d("stratus:on PSTN")
        runOnUiThread {
            btnDialPad.visibility = View.VISIBLE
        }
    }

    /**
     * The video toggle, the refresh button and the self view are shown or hidden together.
     */
    private fun updateLocalVideoVisibility(isShown: Boolean) {
        if (isShown) {
            videoButton.visibility = View.VISIBLE
            refreshBtn.visibility = View.VISIBLE
            videoSurfaceOwn.visibility = View.VISIBLE
        } else {
            videoButton.visibility = View.GONE
            refreshBtn.visibility = View.GONE
            videoSurfaceOwn.visibility = View.GONE
        }
    }

    private fun hideDialPad() {
        runOnUiThread {
            btnDialPad.visibility = View.GONE
            dialPadWidget.visibility = View.GONE
        }
    }

    /**
     * Dismisses the current dialog and clears the slot, so onResume has nothing left to show
     * again.
     */
    private fun dismissAnyDialog() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    override fun onBackPressed() {
        // Back does not leave the screen directly; it asks the user to confirm ending the call.
        confirmEndCall()
    }

    private fun showChatMessage(message: String) {
        runOnUiThread {
            chatTextView.visibility = View.VISIBLE
            chatTextView.text = message
        }
    }

    private fun hideChatMessage() {
        runOnUiThread {
            chatTextView.visibility = View.GONE
        }
    }

    /**
     * Only sets the flag; onResume acts on it the next time the activity comes to the front.
     */
    private fun setCallEndedInBackground() {
        isCancelledInBackground = true
    }

    private fun loadPostQuestionActivity() {
        val intent = Intent(this, PostQuestionActivity::class.java)
        // The type sent is VIDEO_CALL whatever the call's actual type. finish() removes this
        // screen from the back stack.
        intent.putExtra(INTENT_TYPE, CallType.VIDEO_CALL.value)
        startActivity(intent)
        finish()
    }

    private fun loadMainActivity() {
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra(INTENT_TYPE, CallType.VIDEO_CALL.value)
        startActivity(intent)
        finish()
    }

    override fun onPause() {
        super.onPause()
        // Asks the view model to check the call state each time the screen leaves the foreground.
        viewModel.checkIfCallStarted()

        // Unregisters the receiver registered in onResume; the receiver field itself is not
        // cleared here.
        audioReceiver?.let {
            try {
                unregisterReceiver(it)
            } catch (ex: IllegalArgumentException) {
                // Thrown when the receiver was never registered.
                Timber.e("Cannot unregister AudioReceiver, because it's not registered.")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The receiver is registered before the early return, so the unregister in the next
        // onPause always has a registration to match.
        setupAudioManager()
        if (isCancelledInBackground) {
            Toast.makeText(this, "Call was cancelled in background", Toast.LENGTH_SHORT).show()
            loadMainActivity()
            return
        }
        // Shows again a dialog that is still held after a pause without a stop; onStop clears the
        // slot, so after a stop nothing is shown here.
        progressDialog?.show()
    }

    // Video related
    private fun initIvvrVideo() {
        // Does nothing until a URL is known; playIvvrVideo calls this again once one arrives.
        if (ivvrUrl.isEmpty())
            return

        // Audio goes back to normal mode while the video plays; showVideoLayout switches it to
        // communication mode afterwards.
        audioManager.mode = AudioManager.MODE_NORMAL

        val dataSourceFactory =
            DefaultDataSourceFactory(
                this,
                Util.getUserAgent(this, MyAppBuildConfig.appName)
            )

        val mediaItem = MediaItem.fromUri(Uri.parse(ivvrUrl))

        // Releases the previous media source before a new one replaces it.
        mediaSource?.releaseSource { source, _ ->
            Timber.i("${source.mediaItem.mediaMetadata} as released.")
        }
        mediaSource = ProgressiveMediaSource
            .Factory(dataSourceFactory)
            .createMediaSource(mediaItem)

        exoPlayer?.let { player ->
            player.clearMediaItems()
            // The true argument resets the playback position, so the video always starts from the
            // beginning.
            player.setMediaSource(mediaSource!!, true)
            player.prepare()
            player.play()

            // The reused player keeps a single instance of the listener.
            player.removeListener(ivvrPlayerListener)
            player.addListener(ivvrPlayerListener)
        }
    }

    /**
     * A released player cannot be used again, so it is nulled here and playIvvrVideo builds a new
     * one. The view is detached from the player and the audio mode goes back to normal.
     */
    private fun stopIvvrVideo() {
        exoPlayer?.let {
            it.clearMediaItems()
            it.stop()
            it.release()
        }
        mediaSource?.releaseSource { _, _ ->
            Timber.i("released")
        }
        exoPlayer = null
        videoAlreadyPlayed = false
        videoView.player = null
        audioManager.mode = AudioManager.MODE_NORMAL
    }

    /**
     * Everything tied to being visible is torn down here: the dialog, the listener references, the
     * player and the hide timer.
     */
    override fun onStop() {
        super.onStop()
        dismissAnyDialog()
        remoteVideoListener = null
        previewVideoListener = null
        stopIvvrVideo()
        hideUiTimeoutJob?.cancel()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Destroys both surfaces created from the phone object, if they exist.
        mPreviewViewOwn?.destroy()
        mPreviewViewCustomer?.destroy()
    }

    /**
     * The first two constants are intent extra keys. The remaining ones are the lower bounds of
     * the bar ranges used by displayCallQuality.
     */
    companion object {
        private const val INTENT_TYPE = "IntentType"
        private const val IS_TRANSFERRED = "isTransferred"
        private const val MOS_FIVE_BAR = 85
        private const val MOS_FOUR_BAR = 69
        private const val MOS_THREE_BAR = 53
        private const val MOS_TWO_BAR = 37
        private const val MOS_ONE_BAR = 21
    }
}
