// Stand-in for the WebRTC media engine (org.webrtc, not served here): a SurfaceView that renders the frames it receives. Without GL it fills its surface's
// canvas with the test pattern's colour (grey for other buffers) and reports the first frame and size changes.
package org.webrtc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class SurfaceViewRenderer extends SurfaceView implements VideoSink {
    private RendererCommon.RendererEvents rendererEvents;
    private boolean initialized;
    private boolean firstFrameRendered;
    private boolean mirror;
    private int frameWidth;
    private int frameHeight;
    private int frameRotation;

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    /**
     * Ignores sharedContext, whereas the library renderer builds its EGL context from it.
     */
    public synchronized void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
        this.rendererEvents = rendererEvents;
        initialized = true;
        firstFrameRendered = false;
        frameWidth = 0;
        frameHeight = 0;
    }

    public synchronized void release() {
        initialized = false;
        rendererEvents = null;
    }

    /**
     * Stored but never read when drawing, unlike the library renderer, which mirrors the image.
     */
    public synchronized void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    @Override
    public void onFrame(VideoFrame frame) {
        RendererCommon.RendererEvents events;
        boolean sizeChanged;
        boolean first;
        int width;
        int height;
        int rotation;
        synchronized (this) {
            if (!initialized) {
                return;
            }
            events = rendererEvents;
            width = frame.getBuffer().getWidth();
            height = frame.getBuffer().getHeight();
            rotation = frame.getRotation();
            sizeChanged = width != frameWidth || height != frameHeight || rotation != frameRotation;
            frameWidth = width;
            frameHeight = height;
            frameRotation = rotation;
            first = !firstFrameRendered;
            firstFrameRendered = true;
        }
        if (events != null && sizeChanged) {
            events.onFrameResolutionChanged(width, height, rotation);
        }
        draw(frame);
        if (events != null && first) {
            events.onFirstFrameRendered();
        }
    }

    /**
     * Fills the canvas with one colour rather than rendering the frame's pixels with OpenGL as the
     * library does.
     */
    private void draw(VideoFrame frame) {
        SurfaceHolder holder = getHolder();
        Surface surface = holder.getSurface();
        if (surface == null || !surface.isValid()) {
            return;
        }
        Canvas canvas = holder.lockCanvas();
        if (canvas == null) {
            return;
        }
        try {
            VideoFrame.Buffer buffer = frame.getBuffer();
            canvas.drawColor(buffer instanceof TestPatternBuffer ? ((TestPatternBuffer) buffer).color : Color.GRAY);
        } finally {
            holder.unlockCanvasAndPost(canvas);
        }
    }
}
