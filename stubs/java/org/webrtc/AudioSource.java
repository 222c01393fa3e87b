// Stand-in for the WebRTC media engine (org.webrtc, not served here): an audio source. No microphone is opened, so there is nothing to release.
package org.webrtc;

public class AudioSource {
    public void dispose() {
    }
}
