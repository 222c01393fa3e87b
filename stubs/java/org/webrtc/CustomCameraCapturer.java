// Stand-in for the WebRTC media engine (org.webrtc, not served here): the SDK's own camera capturer. No camera is opened: while capturing it makes
// test-pattern frames of the requested size and rate (a colour for the front camera, another for the back) on the
// helper's capture thread, in real time and hands them to the observer. Settings (flash, focus) are read from CameraSettings on update.
package org.webrtc;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import java.util.Arrays;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class CustomCameraCapturer implements CameraVideoCapturer {
    private static final String TAG = "CustomCameraCapturer";

    private final CameraEnumerator enumerator;
    private final CameraSettings settings;
    private String deviceName;
    private ScheduledExecutorService captureThread;
    private ScheduledFuture<?> frames;
    private CapturerObserver observer;
    private int width;
    private int height;

    public CustomCameraCapturer(String deviceName, CameraEnumerator enumerator, CameraSettings settings) {
        this.deviceName = deviceName;
        this.enumerator = enumerator;
        this.settings = settings;
    }

    @Override
    public synchronized void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext,
            CapturerObserver capturerObserver) {
        captureThread = surfaceTextureHelper.captureThread;
        observer = capturerObserver;
    }

    @Override
    public synchronized void startCapture(int width, int height, int framerate) {
        if (observer == null) {
            Log.e(TAG, "startCapture: the capturer is not initialized");
            return;
        }
        this.width = width;
        this.height = height;
        updateCameraSettings();
        observer.onCapturerStarted(true);
        frames = captureThread.scheduleAtFixedRate(this::deliverFrame, 0, 1000 / Math.max(1, framerate),
                TimeUnit.MILLISECONDS);
    }

    @Override
    public synchronized void stopCapture() {
        if (frames == null) {
            return;
        }
        frames.cancel(false);
        frames = null;
        observer.onCapturerStopped();
    }

    @Override
    public synchronized void changeCaptureFormat(int width, int height, int framerate) {
        stopCapture();
        startCapture(width, height, framerate);
    }

    @Override
    public synchronized void dispose() {
        stopCapture();
        observer = null;
    }

    @Override
    public void switchCamera(CameraSwitchHandler switchEventsHandler, String cameraName) {
        boolean known = Arrays.asList(enumerator.getDeviceNames()).contains(cameraName);
        if (known) {
            synchronized (this) {
                deviceName = cameraName;
            }
        }
        if (switchEventsHandler == null) {
            return;
        }
        if (known) {
            switchEventsHandler.onCameraSwitchDone(enumerator.isFrontFacing(cameraName));
        } else {
            switchEventsHandler.onCameraSwitchError("No camera named " + cameraName);
        }
    }

    /** Reads the settings again, as a camera session would apply them to its next request. */
    public void updateCameraSettings() {
        if (settings != null) {
            Log.d(TAG, deviceName + ": flashMode=" + settings.getFlashMode() + ", focusMode="
                    + settings.getFocusMode() + ", focusArea=" + Arrays.toString(settings.getFocusArea()));
        }
    }

    private synchronized void deliverFrame() {
        if (frames == null) {
            return;
        }
        int color = enumerator.isFrontFacing(deviceName) ? Color.rgb(40, 90, 160) : Color.rgb(40, 130, 70);
        observer.onFrameCaptured(new VideoFrame(new TestPatternBuffer(width, height, color), 0, System.nanoTime()));
    }
}
