// Stand-in for the WebRTC media engine (org.webrtc, not served here): the video encoder factory given to PeerConnectionFactory.
package org.webrtc;

public class DefaultVideoEncoderFactory {
    final boolean enableIntelVp8Encoder;
    final boolean enableH264HighProfile;

    public DefaultVideoEncoderFactory(EglBase.Context eglContext, boolean enableIntelVp8Encoder,
            boolean enableH264HighProfile) {
        this.enableIntelVp8Encoder = enableIntelVp8Encoder;
        this.enableH264HighProfile = enableH264HighProfile;
    }
}
