/*
 * Reacts to the local camera preview surface. When its frame size changes, the view is resized to
 * suit the screen size and the result is stored on the activity. When rendering starts, the
 * activity's preview view is handed to the phone.
 */
package com.ralvafen.ralvafen.view

import android.graphics.Point
import com.mivotor.fcsdk.android.phone.Phone
import com.mivotor.fcsdk.android.phone.VideoSurface
import com.mivotor.fcsdk.android.phone.VideoSurfaceListener
import com.ralvafen.ralvafen.util.getLocalVideoViewSize
import timber.log.Timber

/**
 * Initialises local video view values and listeners
 */
internal class LocalVideoSurfaceListener(private val activity: VideoCallActivity, private val phone: Phone) : VideoSurfaceListener {
    override fun onFrameSizeChanged(width: Int, height: Int, endpoint: VideoSurface.Endpoint?, videoSurface: VideoSurface?) {
        // The work runs on the UI thread because it resizes views.
        activity.runOnUiThread {
            // Events for any surface other than the activity's own preview are ignored.
            if (activity.mPreviewViewOwn != videoSurface) return@runOnUiThread
            val display = activity.windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            val dims = getLocalVideoViewSize(
                activity.baseContext,
                size,
                width,
                height
            )
            videoSurface?.setDimensions(dims)
            Timber.d("VideoViewSize $endpoint width: $width height: $height")
            // The stored size is kept under the local endpoint, whatever endpoint the event
            // reported.
            activity.videoDimensions[VideoSurface.Endpoint.LOCAL] = dims
        }
    }


    override fun onSurfaceRenderingStarted(videoSurface: VideoSurface?) {
        Timber.d("stratus:onSurfaceRenderingStarted own")
        phone.setPreviewView(activity.mPreviewViewOwn)
    }

}
