/*
 * Handles the remote party's video surface during a call. On the UI thread, a frame size change
 * fits the view to the container's maximum sizes and records the result on the activity. When
 * rendering starts, the call is given to the dial pad and bound to the surface. The user's details
 * and any known mute state are then shown, and the bottom bar is set to hide after a delay.
 */
package com.ralvafen.ralvafen.view

import android.graphics.Point
import android.widget.RelativeLayout
import com.mivotor.fcsdk.android.phone.Call
import com.mivotor.fcsdk.android.phone.VideoSurface
import com.mivotor.fcsdk.android.phone.VideoSurfaceListener
import com.ralvafen.stele.androidlibrary.data.entity.UserLeg
import com.ralvafen.ralvafen.R
import com.ralvafen.ralvafen.util.getMaximumSizes
import com.ralvafen.ralvafen.util.getRemoteVideoViewSize
import com.ralvafen.ralvafen.view.widgets.DialPadWidget
import timber.log.Timber

/**
 * Initialises remote video view values and listeners
 */
internal class RemoteVideoSurfaceListener(private val activity: VideoCallActivity, private val call: Call, private val userLeg: UserLeg) : VideoSurfaceListener {
    override fun onFrameSizeChanged(width: Int, height: Int, endpoint: VideoSurface.Endpoint?, videoSurface: VideoSurface?) {
        activity.runOnUiThread {
            val display = activity.windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            val dims = getRemoteVideoViewSize(
                width,
                height,
                getMaximumSizes(activity, activity.findViewById<RelativeLayout>(R.id.videoSurfaceOthersContainer))
            )
            videoSurface?.setDimensions(dims)
            Timber.d("VideoViewSize $endpoint width: $width height: $height")
            activity.videoDimensions[VideoSurface.Endpoint.REMOTE] = dims
        }
    }

    override fun onSurfaceRenderingStarted(videoSurface: VideoSurface?) {
        Timber.d("stratus:onSurfaceRenderingStarted customer %s",call.remoteAddress)
        // The safe call skips this step when the layout has no dial pad.
        activity.findViewById<DialPadWidget>(R.id.dialPadWidget)?.setCallObject(call)
        call.setVideoView(videoSurface)
        activity.setUserInfo(userLeg)
        // The mute state is applied only when it is known; a null leaves the view unchanged.
        userLeg.isVideoMuted?.let {
            activity.remoteVideoMuted(it)
        }

        activity.hideBottomBarAfterDelay()
    }

}
