// Stand-in for the WebRTC media engine (org.webrtc, not served here): a camera capturer that can start, stop, change format and switch camera.
package org.webrtc;

import android.content.Context;

public interface CameraVideoCapturer {

    interface CameraEventsHandler {
    }

    interface CameraSwitchHandler {
        void onCameraSwitchDone(boolean isFrontCamera);

        void onCameraSwitchError(String errorDescription);
    }

    void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext,
            CapturerObserver capturerObserver);

    void startCapture(int width, int height, int framerate);

    void stopCapture();

    void changeCaptureFormat(int width, int height, int framerate);

    void dispose();

    void switchCamera(CameraSwitchHandler switchEventsHandler, String cameraName);
}
