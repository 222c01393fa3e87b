// Stand-in for the WebRTC media engine (org.webrtc, not served here): the video decoder factory given to PeerConnectionFactory.
package org.webrtc;

public class DefaultVideoDecoderFactory {
    public DefaultVideoDecoderFactory(EglBase.Context eglContext) {
    }
}
