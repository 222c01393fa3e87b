// Stand-in for the WebRTC media engine (org.webrtc, not served here): a statistics report, stats objects by id.
package org.webrtc;

import java.util.Map;

public class RTCStatsReport {
    private final Map<String, RTCStats> stats;

    RTCStatsReport(Map<String, RTCStats> stats) {
        this.stats = stats;
    }

    public Map<String, RTCStats> getStatsMap() {
        return stats;
    }

    @Override
    public String toString() {
        return "RTCStatsReport" + stats.values();
    }
}
