// Stand-in for the WebRTC media engine (org.webrtc, not served here): the callback of PeerConnection.getStats.
package org.webrtc;

public interface RTCStatsCollectorCallback {
    void onStatsDelivered(RTCStatsReport report);
}
