/*
 * Declares the Mosby MVP view contract through which a presenter drives a video call screen. It
 * covers wiring local and remote video surfaces to a phone and call, reacting to rendering and
 * frame-size events, and toggling the dial pad, dialogs, banners, chat and mute states.
 * Implementations receive SDK objects directly from the presenter and decide how to render them;
 * the interface itself fixes no call order.
 */
package com.ralvafen.ralvafen.view.interfaces

import com.mivotor.fcsdk.android.phone.Call
import com.mivotor.fcsdk.android.phone.Phone
import com.mivotor.fcsdk.android.phone.VideoSurface
import com.mivotor.fcsdk.android.phone.VideoSurfaceListener
import com.hannesdorfmann.mosby3.mvp.MvpView
import com.ralvafen.stele.androidlibrary.data.entity.UserLeg

interface VideoActivityView : MvpView {
    fun setCallEndedInBackground()
    fun showSuspendBanner(message: String)
    fun loadMainActivity()
    fun loadPostQuestionActivity()
    fun setupLocalVideoSurface(phone: Phone, videoSurfaceListener: VideoSurfaceListener)
    fun setupRemoteVideoSurface(userLeg: UserLeg, call: Call, phone: Phone, videoSurfaceListener: VideoSurfaceListener)
    fun onSurfaceRenderingStarted(videoSurface: VideoSurface, phone: Phone)
    fun onFrameSizeChanged(videoSurface: VideoSurface, width: Int, height: Int)
    fun displayCallQuality(rating: Int)
    fun showDialPad(shouldVideoBeDisabled: Boolean)
    fun hideDialPad()
    /**
     * Dimensions are keyed by a user id string rather than by a surface object.
     */
    fun setVideoViewDimensions(userId: String, width: Int, height: Int)
    fun dismissAnyDialog()
    fun showQueueUnAvailableDialog()
    fun muteVideo(isMuted: Boolean)
    fun onRequeue(toLanguage: String, isConferenceCall: Boolean)
    /**
     * The URL is nullable, so implementations must handle being called without one.
     */
    fun playIvvrVideo(videoUrl: String?)
    fun showVideoLayout()
    fun hideVideoLayouts()
    fun showChatMessage(chatText: String)
    fun setVideoLayouts(isRemoteVideoMuted: Boolean)
    fun muteRemoteVideo(isRemoteVideoMuted: Boolean)
    fun showNetworkErrorDialog()
    fun hideNetworkErrorDialog()
    fun showQualityIndicator(isVideoQualityOn: Boolean)
    fun showRefreshDialog()
}
