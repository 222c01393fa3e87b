/*
 * Three fixed capture sizes, each keeping its width and height in pixels; the getters return them
 * unchanged and the constant names spell the same pair.
 */
package com.mivotor.fcsdk.android.phone;

/**
 * Camera capture sizes the phone offers.
 */
public enum PhoneVideoCaptureResolution {
    RESOLUTION_352x288(352, 288),
    RESOLUTION_640x480(640, 480),
    RESOLUTION_1280x720(1280, 720);

    private final int width;
    private final int height;

    PhoneVideoCaptureResolution(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
