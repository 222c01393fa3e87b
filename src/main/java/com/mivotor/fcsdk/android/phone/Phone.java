package com.mivotor.fcsdk.android.phone;

import android.content.Context;
import android.graphics.Point;

import java.util.List;

/**
 * Makes and takes the calls of a session, and owns the local camera and microphone.
 */
public interface Phone {

    void addListener(PhoneListener listener);

    void removeListener(PhoneListener listener);

    /** Ends the calls and releases the camera. */
    void destroy();

    /** The capture settings this device handles, best first. */
    List<PhoneVideoCaptureSetting> getRecommendedCaptureSettings();

    /** The camera captures at the recommended resolution closest to this one. */
    void setPreferredCaptureResolution(PhoneVideoCaptureResolution resolution);

    /** Selects the camera by its index in the device's camera list. */
    void setCamera(int camera);

    /**
     * Calls an address (e.g. "sip:user@domain").
     *
     * @throws CallCreationWithErrorException if there is no session or no media for the call
     */
    Call createCall(String address, MediaDirection audioDirection, MediaDirection videoDirection,
            CallListener listener) throws CallCreationWithErrorException;

    List<Call> getCurrentCalls();

    void enableLocalAudio(boolean enable);

    void enableLocalVideo(boolean enable);

    /** Shows the local camera in this surface; null removes the preview. */
    void setPreviewView(VideoSurface videoSurface);

    /**
     * Makes a surface for the local preview or a remote video.
     *
     * @param dimensions the view's first size in pixels
     */
    VideoSurface createVideoSurface(Context context, Point dimensions, VideoSurfaceListener listener);
}
