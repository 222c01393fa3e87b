// Stand-in for the WebRTC media engine (org.webrtc, not served here): the camera1 enumerator, reading android.hardware.Camera.
package org.webrtc;

import android.hardware.Camera;

@SuppressWarnings("deprecation")
public class Camera1Enumerator implements CameraEnumerator {

    @Override
    public String[] getDeviceNames() {
        int count = Camera.getNumberOfCameras();
        if (count == 0) {
            // With no camera, WebRTC's enumerator gives an empty array; this stub gives the
            // virtual cameras instead.
            return VirtualCameras.names();
        }
        String[] names = new String[count];
        for (int i = 0; i < count; i++) {
            names[i] = "Camera " + i;
        }
        return names;
    }

    private int facing(String deviceName) {
        if (VirtualCameras.FRONT.equals(deviceName)) {
            return Camera.CameraInfo.CAMERA_FACING_FRONT;
        }
        if (VirtualCameras.BACK.equals(deviceName)) {
            return Camera.CameraInfo.CAMERA_FACING_BACK;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(Integer.parseInt(deviceName.substring("Camera ".length())), info);
        return info.facing;
    }

    @Override
    public boolean isFrontFacing(String deviceName) {
        return facing(deviceName) == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    @Override
    public boolean isBackFacing(String deviceName) {
        return facing(deviceName) == Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    @Override
    public CameraVideoCapturer createCapturer(String deviceName,
            CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        // This stub ignores eventsHandler, which WebRTC passes to the capturer it builds.
        return new CustomCameraCapturer(deviceName, this, null);
    }
}
