// Stand-in for the WebRTC media engine (org.webrtc, not served here): a data channel (none are opened by this engine).
package org.webrtc;

public class DataChannel {
}
