// Stand-in for the WebRTC media engine (org.webrtc, not served here): the receiver of one remote track.
package org.webrtc;

public class RtpReceiver {
    private final MediaStreamTrack track;

    RtpReceiver(MediaStreamTrack track) {
        this.track = track;
    }

    @Override
    public String toString() {
        return "RtpReceiver[" + track.kind() + ":" + track.id() + "]";
    }
}
