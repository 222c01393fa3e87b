/*
 * Bundles a VideoSurface with a width and a height as one immutable value.
 */
package com.ralvafen.ralvafen.view

import com.mivotor.fcsdk.android.phone.VideoSurface

data class FrameSize(
    val videoView: VideoSurface,
    val width: Int,
    val height: Int
)
