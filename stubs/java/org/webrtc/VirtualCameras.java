// Stand-in for the WebRTC media engine (org.webrtc, not served here): when the platform reports no camera (as on the JVM host), the enumerators offer these two
// virtual cameras, front first; like every camera here their capturer draws a test pattern.
package org.webrtc;

final class VirtualCameras {
    static final String FRONT = "virtual-front";
    static final String BACK = "virtual-back";

    private VirtualCameras() {
    }

    static String[] names() {
        return new String[]{FRONT, BACK};
    }
}
