package com.mivotor.fcsdk.android.phone.impl;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.mivotor.fcsdk.android.phone.VideoSurface;
import com.mivotor.fcsdk.android.phone.VideoSurfaceListener;

import org.webrtc.EglBase;
import org.webrtc.RendererCommon;

/**
 * The phone's video surface. It tells its listener when it is on screen (ready to be given video)
 * and when the video's size changes, and measures itself to the dimensions it was given.
 */
public class VideoSurfaceImpl extends VideoSurface implements RendererCommon.RendererEvents {

    private final VideoSurfaceListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile Endpoint endpoint;
    private volatile RendererCommon.RendererEvents rendererEvents;
    private Point dimensions;
    private boolean renderingStarted;

    public VideoSurfaceImpl(Context context, Point dimensions, VideoSurfaceListener listener) {
        super(context);
        this.dimensions = dimensions == null ? new Point(1, 1) : new Point(dimensions);
        this.listener = listener;
    }

    @Override
    public void setEndpoint(Endpoint endpoint) {
        this.endpoint = endpoint;
    }

    /** The phone's own events are always used; events given here are called as well. */
    @Override
    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
        this.rendererEvents = rendererEvents;
        super.init(sharedContext, this);
    }

    @Override
    public void destroy() {
        release();
    }

    @Override
    public void setDimensions(Point dimensions) {
        this.dimensions = new Point(dimensions);
        requestLayout();
    }

    /** Mirroring follows the camera in use; set by the phone, not the app. */
    void setMirrorInternal(boolean mirror) {
        setMirror(mirror);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(dimensions.x, widthMeasureSpec),
                resolveSize(dimensions.y, heightMeasureSpec));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(() -> {
            if (!renderingStarted && listener != null) {
                renderingStarted = true;
                listener.onSurfaceRenderingStarted(this);
            }
        });
    }

    @Override
    public void onFirstFrameRendered() {
        RendererCommon.RendererEvents events = rendererEvents;
        if (events != null) {
            events.onFirstFrameRendered();
        }
    }

    @Override
    public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {
        RendererCommon.RendererEvents events = rendererEvents;
        if (events != null) {
            events.onFrameResolutionChanged(videoWidth, videoHeight, rotation);
        }
        int width = rotation % 180 == 0 ? videoWidth : videoHeight;
        int height = rotation % 180 == 0 ? videoHeight : videoWidth;
        if (listener != null) {
            mainHandler.post(() -> listener.onFrameSizeChanged(width, height, endpoint, this));
        }
    }
}
