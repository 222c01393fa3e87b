// Stand-in for the WebRTC media engine (org.webrtc, not served here): an audio track.
package org.webrtc;

public class AudioTrack extends MediaStreamTrack {
    AudioTrack(String id) {
        super(id, "audio");
    }
}
