package com.mivotor.fcsdk.android.phone;

/**
 * Events of a {@link VideoSurface}, delivered on the main thread.
 */
public interface VideoSurfaceListener {

    /** The video shown changed size; width and height are as displayed (rotation applied). */
    void onFrameSizeChanged(int width, int height, VideoSurface.Endpoint endpoint, VideoSurface videoSurface);

    /** The surface is on screen and ready to render; hand it to the phone or call now. */
    void onSurfaceRenderingStarted(VideoSurface videoSurface);
}
