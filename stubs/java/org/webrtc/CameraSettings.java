// Stand-in for the WebRTC media engine (org.webrtc, not served here): the camera settings a CustomCameraCapturer reads (flash mode, focus mode, focus area).
package org.webrtc;

import android.hardware.camera2.params.MeteringRectangle;

public interface CameraSettings {
    int getFlashMode();

    int getFocusMode();

    MeteringRectangle[] getFocusArea();
}
