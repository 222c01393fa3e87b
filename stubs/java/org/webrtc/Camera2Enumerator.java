// Stand-in for the WebRTC media engine (org.webrtc, not served here): the camera2 enumerator, reading the platform's CameraManager.
package org.webrtc;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

public class Camera2Enumerator implements CameraEnumerator {
    private final CameraManager cameraManager;

    public Camera2Enumerator(Context context) {
        cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    }

    /** False when there is no camera service or a camera only has the legacy hardware level. */
    public static boolean isSupported(Context context) {
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        if (manager == null) {
            return false;
        }
        try {
            for (String id : manager.getCameraIdList()) {
                Integer level = manager.getCameraCharacteristics(id)
                        .get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
                if (level != null && level == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY) {
                    return false;
                }
            }
        } catch (CameraAccessException | RuntimeException e) {
            return false;
        }
        return true;
    }

    @Override
    public String[] getDeviceNames() {
        try {
            String[] ids = cameraManager.getCameraIdList();
            // With no camera ids, or a list that can't be read, this gives VirtualCameras.names();
            // the real enumerator returns the ids as listed, or an empty array on error.
            return ids.length > 0 ? ids : VirtualCameras.names();
        } catch (CameraAccessException e) {
            return VirtualCameras.names();
        }
    }

    private Integer lensFacing(String deviceName) {
        if (VirtualCameras.FRONT.equals(deviceName)) {
            return CameraCharacteristics.LENS_FACING_FRONT;
        }
        if (VirtualCameras.BACK.equals(deviceName)) {
            return CameraCharacteristics.LENS_FACING_BACK;
        }
        try {
            return cameraManager.getCameraCharacteristics(deviceName).get(CameraCharacteristics.LENS_FACING);
        } catch (CameraAccessException | RuntimeException e) {
            return null;
        }
    }

    @Override
    public boolean isFrontFacing(String deviceName) {
        Integer facing = lensFacing(deviceName);
        return facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT;
    }

    @Override
    public boolean isBackFacing(String deviceName) {
        Integer facing = lensFacing(deviceName);
        return facing != null && facing == CameraCharacteristics.LENS_FACING_BACK;
    }

    @Override
    public CameraVideoCapturer createCapturer(String deviceName,
            CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        // The events handler is ignored, unlike the real enumerator, which hands it to a new
        // Camera2Capturer.
        return new CustomCameraCapturer(deviceName, this, null);
    }
}
