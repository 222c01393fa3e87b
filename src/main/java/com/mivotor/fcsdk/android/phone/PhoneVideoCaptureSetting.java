/*
 * An immutable pairing of one capture size with a frame rate, whose text form joins the two for
 * logs and lists.
 */
package com.mivotor.fcsdk.android.phone;

/**
 * A capture resolution with its frame rate.
 */
public class PhoneVideoCaptureSetting {
    private final PhoneVideoCaptureResolution resolution;
    private final int frameRate;

    public PhoneVideoCaptureSetting(PhoneVideoCaptureResolution resolution, int frameRate) {
        this.resolution = resolution;
        this.frameRate = frameRate;
    }

    public PhoneVideoCaptureResolution getResolution() {
        return resolution;
    }

    public int getFrameRate() {
        return frameRate;
    }

    @Override
    public String toString() {
        // The enum part prints as its constant name, so RESOLUTION_640x480 at 30 frames gives
        // "RESOLUTION_640x480@30".
        return resolution + "@" + frameRate;
    }
}
