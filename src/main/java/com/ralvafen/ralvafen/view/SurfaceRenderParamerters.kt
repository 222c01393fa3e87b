/*
 * Pairs a non-null VideoSurface with a non-null Phone in one immutable value.
 */
package com.ralvafen.ralvafen.view

import com.mivotor.fcsdk.android.phone.Phone
import com.mivotor.fcsdk.android.phone.VideoSurface

data class SurfaceRenderParamerters(val videoSurface: VideoSurface,
                                    val phone: Phone)
