// Stand-in for the WebRTC media engine (org.webrtc, not served here): the observer a capturer feeds its frames to.
package org.webrtc;

public interface CapturerObserver {
    void onCapturerStarted(boolean success);

    void onCapturerStopped();

    void onFrameCaptured(VideoFrame frame);
}
