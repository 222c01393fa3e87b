package com.mivotor.fcsdk.android.phone;

import android.content.Context;
import android.graphics.Point;

import org.webrtc.SurfaceViewRenderer;

/**
 * A view that shows one video: the local preview or a call's remote video. Made by
 * {@link Phone#createVideoSurface}; it is a SurfaceView and a video sink.
 */
public abstract class VideoSurface extends SurfaceViewRenderer {

    public enum Endpoint {
        LOCAL, REMOTE
    }

    protected VideoSurface(Context context) {
        super(context);
    }

    /** Set by the phone when the surface is given the local or the remote video. */
    public abstract void setEndpoint(Endpoint endpoint);

    /** The size, in pixels, that the view asks of its layout. */
    public abstract void setDimensions(Point dimensions);

    /** Stops rendering and releases the renderer. */
    public abstract void destroy();
}
