/*
 * Runs on a daemon single-thread timer that start() creates: after one period, and then once every
 * period, it asks the connection for statistics. onStats receives the report in a callback. It
 * keeps only the inbound-rtp entries whose track belongs to the remote stream in the shared
 * activeStreams table, sums their counters, and compares the totals with the previous report's.
 * stop() is final, because start() never runs again once stopped is set. The running totals and
 * last quality are read and written only under the object's lock.
 */
package com.mivotor.fcsdk.android.phone.impl;

import android.content.Context;
import android.util.Log;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.webrtc.MediaStream;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnection;
import org.webrtc.RTCStats;
import org.webrtc.RTCStatsReport;

/**
 * Reads a connection's inbound RTP statistics every two seconds and reports the inbound quality of
 * its call: 100 minus ten points per percent of the remote stream's packets lost in the period,
 * down to 0. Only changes are reported, and periods in which no packet was expected are skipped.
 */
class CallStatisticsMonitor {
    private static final String TAG = "CallStatisticsMonitor";
    private static final String MEDIA_STREAM_LABEL_REMOTE = "remote_media_stream";
    private static final long PERIOD_MS = 2000;

    private final PeerConnection peerConnection;
    private final Hashtable<String, MediaStream> activeStreams;
    private final CallImpl call;
    private ScheduledExecutorService timer;
    private volatile boolean stopped;
    private long lastReceived;
    private long lastLost;
    /**
     * -1 is never a computed quality, so the first period with traffic is always reported.
     */
    private int lastQuality = -1;

    CallStatisticsMonitor(PeerConnection peerConnection, Hashtable<String, MediaStream> activeStreams,
            CallImpl call, Context context) {
        this.peerConnection = peerConnection;
        this.activeStreams = activeStreams;
        this.call = call;
    }

    synchronized void start() {
        // A second start() call, or a call after stop(), does nothing.
        if (timer != null || stopped) {
            return;
        }
        timer = Executors.newSingleThreadScheduledExecutor(runnable -> {
            Thread thread = new Thread(runnable, TAG);
            thread.setDaemon(true);
            return thread;
        });
        timer.scheduleAtFixedRate(() -> {
            // A tick already running when stop() shuts the timer down may still get here, so
            // stopped is checked again.
            if (!stopped) {
                peerConnection.getStats(this::onStats);
            }
        }, PERIOD_MS, PERIOD_MS, TimeUnit.MILLISECONDS);
    }

    synchronized void stop() {
        stopped = true;
        if (timer != null) {
            timer.shutdownNow();
            timer = null;
        }
    }

    private synchronized void onStats(RTCStatsReport report) {
        MediaStream remote = activeStreams.get(MEDIA_STREAM_LABEL_REMOTE);
        // A stats callback can arrive after stop() or before the remote stream is in the table;
        // either way it is dropped.
        if (stopped || remote == null) {
            return;
        }
        Set<String> trackIds = new HashSet<>();
        for (MediaStreamTrack track : remote.audioTracks) {
            trackIds.add(track.id());
        }
        for (MediaStreamTrack track : remote.videoTracks) {
            trackIds.add(track.id());
        }

        long received = 0;
        long lost = 0;
        for (RTCStats stats : report.getStatsMap().values()) {
            if ("inbound-rtp".equals(stats.getType())
                    && trackIds.contains(stats.getMembers().get("trackIdentifier"))) {
                received += count(stats.getMembers().get("packetsReceived"));
                lost += count(stats.getMembers().get("packetsLost"));
            }
        }

        // The counters are totals since the tracks started, so each period is this report minus
        // the last one. For example, going from 1000 received and 0 lost to 1095 received and 5
        // lost gives a period of 95 + 5 = 100 packets with 5 lost.
        long periodReceived = received - lastReceived;
        long periodLost = lost - lastLost;
        lastReceived = received;
        lastLost = lost;
        // The baselines are already updated, so a period with no traffic, or a negative one after
        // a track leaves the set, only resets the comparison.
        if (periodReceived + periodLost <= 0) {
            return;
        }
        // Integer division truncates: 1 lost in 150 gives 0%, so the quality stays 100.
        long lossPercent = periodLost * 100 / (periodReceived + periodLost);
        // At 10% loss or more the quality is 0, and 3% gives 70.
        int quality = (int) Math.max(0, 100 - lossPercent * 10);
        if (quality != lastQuality) {
            lastQuality = quality;
            Log.d(TAG, "Inbound quality " + quality + " (" + lossPercent + "% lost)");
            call.onInboundQualityChanged(quality);
        }
    }

    private static long count(Object value) {
        // A missing or non-numeric member counts as zero packets.
        return value instanceof Number ? ((Number) value).longValue() : 0;
    }
}
