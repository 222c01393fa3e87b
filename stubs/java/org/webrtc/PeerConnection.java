// Stand-in for the WebRTC media engine (org.webrtc, not served here): a peer connection without a network. Offers and
// answers are SDP text made from the local tracks and constraints (an answer follows the remote offer's media lines);
// setting a local description gathers one host candidate per media line; a remote description that sends media
// brings a remote stream with its tracks; once both descriptions are set, ICE goes CHECKING then CONNECTED and the
// remote video track gets test-pattern frames. All work and observer callbacks run on the factory's signaling thread.
package org.webrtc;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class PeerConnection {

    public enum SignalingState {
        STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED
    }

    public enum IceConnectionState {
        NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED
    }

    public enum IceGatheringState {
        NEW, GATHERING, COMPLETE
    }

    public static class IceServer {
        public final List<String> urls = new ArrayList<>();

        public IceServer(String uri) {
            urls.add(uri);
        }

        @Override
        public String toString() {
            return urls.toString();
        }
    }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams);
    }

    private static final int REMOTE_VIDEO_WIDTH = 640;
    private static final int REMOTE_VIDEO_HEIGHT = 480;
    private static final int REMOTE_VIDEO_FPS = 15;
    private static final int PACKETS_PER_SECOND = 50;

    private final ScheduledExecutorService signalingThread;
    private final Observer observer;
    private final List<MediaStream> localStreams = new ArrayList<>();
    private final VideoSource remoteVideoSource = new VideoSource();
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private MediaStream remoteStream;
    private IceConnectionState iceConnectionState = IceConnectionState.NEW;
    private String iceUfrag = newIceUfrag();
    private String gatheredUfrag;
    private long sessionVersion = 1;
    private long connectedAtNs;
    private ScheduledFuture<?> remoteVideo;
    private volatile boolean disposed;

    /**
     * The ICE servers are ignored and no server is contacted; only the factory's signaling thread
     * is kept.
     */
    PeerConnection(PeerConnectionFactory factory, List<IceServer> iceServers, Observer observer) {
        this.signalingThread = factory.signalingThread;
        this.observer = observer;
    }

    /** A media section of an SDP: its kind ("audio"/"video") and direction. */
    private static final class Section {
        final String kind;
        String direction = "sendrecv";

        Section(String kind) {
            this.kind = kind;
        }

        boolean sends() {
            return direction.equals("sendrecv") || direction.equals("sendonly");
        }

        boolean receives() {
            return direction.equals("sendrecv") || direction.equals("recvonly");
        }
    }

    private static String newIceUfrag() {
        return UUID.randomUUID().toString().substring(0, 8);
    }

    private static String direction(boolean send, boolean receive) {
        return send ? (receive ? "sendrecv" : "sendonly") : (receive ? "recvonly" : "inactive");
    }

    private static List<Section> parse(String sdp) {
        List<Section> sections = new ArrayList<>();
        if (sdp == null) {
            return sections;
        }
        for (String line : sdp.split("\r?\n")) {
            if (line.startsWith("m=")) {
                sections.add(new Section(line.substring(2).split(" ")[0]));
            } else if (!sections.isEmpty() && line.matches("a=(sendrecv|sendonly|recvonly|inactive)")) {
                sections.get(sections.size() - 1).direction = line.substring(2);
            }
        }
        return sections;
    }

    private void run(Runnable task) {
        if (!disposed) {
            signalingThread.execute(() -> {
                if (!disposed) {
                    task.run();
                }
            });
        }
    }

    private boolean hasLocalTrack(String kind) {
        for (MediaStream stream : localStreams) {
            if (kind.equals("audio") ? !stream.audioTracks.isEmpty() : !stream.videoTracks.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private String write(List<Section> sections) {
        StringBuilder sdp = new StringBuilder()
                .append("v=0\r\n")
                .append("o=- ").append(Math.abs(hashCode())).append(' ').append(sessionVersion++)
                .append(" IN IP4 127.0.0.1\r\n")
                .append("s=-\r\n")
                .append("t=0 0\r\n");
        for (int i = 0; i < sections.size(); i++) {
            Section section = sections.get(i);
            boolean audio = section.kind.equals("audio");
            sdp.append("m=").append(section.kind).append(" 9 UDP/TLS/RTP/SAVPF ").append(audio ? "111" : "96 98")
                    .append("\r\n")
                    .append("c=IN IP4 0.0.0.0\r\n")
                    .append("a=mid:").append(i).append("\r\n")
                    .append("a=ice-ufrag:").append(iceUfrag).append("\r\n")
                    .append("a=ice-pwd:").append(iceUfrag).append(iceUfrag).append(iceUfrag).append("\r\n")
                    .append("a=setup:actpass\r\n")
                    .append("a=").append(section.direction).append("\r\n");
            if (audio) {
                sdp.append("a=rtpmap:111 opus/48000/2\r\n");
            } else {
                sdp.append("a=rtpmap:96 VP8/90000\r\n").append("a=rtpmap:98 H264/90000\r\n");
            }
        }
        return sdp.toString();
    }

    public boolean addStream(MediaStream stream) {
        // A null stream gives false here, while the engine's addStream calls into the stream and
        // throws NullPointerException.
        if (disposed || stream == null) {
            return false;
        }
        synchronized (localStreams) {
            if (!localStreams.contains(stream)) {
                localStreams.add(stream);
            }
        }
        return true;
    }

    public void removeStream(MediaStream stream) {
        synchronized (localStreams) {
            localStreams.remove(stream);
        }
    }

    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        run(() -> {
            if ("true".equals(constraints.get("IceRestart"))) {
                iceUfrag = newIceUfrag();
            }
            List<Section> sections = new ArrayList<>();
            for (String kind : new String[]{"audio", "video"}) {
                boolean send = hasLocalTrack(kind);
                boolean receive = "true".equals(constraints.get(
                        kind.equals("audio") ? "OfferToReceiveAudio" : "OfferToReceiveVideo"));
                if (send || receive) {
                    Section section = new Section(kind);
                    section.direction = direction(send, receive);
                    sections.add(section);
                }
            }
            sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, write(sections)));
        });
    }

    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        run(() -> {
            if (remoteDescription == null || remoteDescription.type != SessionDescription.Type.OFFER) {
                sdpObserver.onCreateFailure("CreateAnswer called when the remote description is not an offer.");
                return;
            }
            List<Section> sections = parse(remoteDescription.description);
            for (Section section : sections) {
                section.direction = direction(hasLocalTrack(section.kind) && section.receives(), section.sends());
            }
            sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, write(sections)));
        });
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        run(() -> {
            if (sdp == null) {
                sdpObserver.onSetFailure("SessionDescription is NULL.");
                return;
            }
            localDescription = sdp;
            // Every non-offer type, a provisional answer too, gives STABLE, and the callback fires
            // even when the state is unchanged; the engine reports HAVE_LOCAL_PRANSWER for a
            // provisional answer and signals only real changes.
            observer.onSignalingChange(sdp.type == SessionDescription.Type.OFFER
                    ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.STABLE);
            sdpObserver.onSetSuccess();
            if (!iceUfrag.equals(gatheredUfrag)) {
                gatheredUfrag = iceUfrag;
                observer.onIceGatheringChange(IceGatheringState.GATHERING);
                List<Section> sections = parse(sdp.description);
                for (int i = 0; i < sections.size(); i++) {
                    observer.onIceCandidate(new IceCandidate(String.valueOf(i), i,
                            "candidate:1 1 udp 2122260223 127.0.0.1 " + (50000 + i) + " typ host"));
                }
                observer.onIceGatheringChange(IceGatheringState.COMPLETE);
            }
            connectWhenNegotiated();
        });
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        run(() -> {
            if (sdp == null) {
                sdpObserver.onSetFailure("SessionDescription is NULL.");
                return;
            }
            remoteDescription = sdp;
            observer.onSignalingChange(sdp.type == SessionDescription.Type.OFFER
                    ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.STABLE);
            // Once a remote stream exists, later remote descriptions add or remove no tracks,
            // unlike the engine.
            if (remoteStream == null) {
                addRemoteStream(parse(sdp.description));
            }
            sdpObserver.onSetSuccess();
            connectWhenNegotiated();
        });
    }

    private void addRemoteStream(List<Section> sections) {
        MediaStream stream = new MediaStream("remote_stream");
        for (Section section : sections) {
            if (!section.sends()) {
                continue;
            }
            if (section.kind.equals("audio") && stream.audioTracks.isEmpty()) {
                stream.addTrack(new AudioTrack("remote_audio"));
            } else if (section.kind.equals("video") && stream.videoTracks.isEmpty()) {
                VideoTrack track = new VideoTrack("remote_video");
                remoteVideoSource.addTrack(track);
                stream.addTrack(track);
            }
        }
        if (stream.audioTracks.isEmpty() && stream.videoTracks.isEmpty()) {
            return;
        }
        remoteStream = stream;
        observer.onAddStream(stream);
        MediaStream[] streams = {stream};
        for (AudioTrack track : stream.audioTracks) {
            observer.onAddTrack(new RtpReceiver(track), streams);
        }
        for (VideoTrack track : stream.videoTracks) {
            observer.onAddTrack(new RtpReceiver(track), streams);
        }
    }

    private void connectWhenNegotiated() {
        if (localDescription == null || remoteDescription == null
                || iceConnectionState != IceConnectionState.NEW) {
            return;
        }
        // ICE jumps to CHECKING and then CONNECTED at once, with no connectivity check and no
        // onIceConnectionReceivingChange call, as soon as both descriptions are set, whatever
        // their types.
        iceConnectionState = IceConnectionState.CHECKING;
        observer.onIceConnectionChange(IceConnectionState.CHECKING);
        iceConnectionState = IceConnectionState.CONNECTED;
        connectedAtNs = System.nanoTime();
        observer.onIceConnectionChange(IceConnectionState.CONNECTED);
        if (remoteStream != null && !remoteStream.videoTracks.isEmpty()) {
            int color = Color.rgb(150, 70, 40);
            // The remote track gets generated 640x480 frames every 66 ms (1000 / 15, rounded
            // down), not decoded media.
            remoteVideo = signalingThread.scheduleAtFixedRate(() -> {
                if (!disposed) {
                    remoteVideoSource.getCapturerObserver().onFrameCaptured(new VideoFrame(
                            new TestPatternBuffer(REMOTE_VIDEO_WIDTH, REMOTE_VIDEO_HEIGHT, color), 0,
                            System.nanoTime()));
                }
            }, 0, 1000 / REMOTE_VIDEO_FPS, TimeUnit.MILLISECONDS);
        }
    }

    public boolean addIceCandidate(IceCandidate candidate) {
        // There is no network to check the candidate against.
        return !disposed && candidate != null;
    }

    public SessionDescription getLocalDescription() {
        return localDescription;
    }

    public SessionDescription getRemoteDescription() {
        return remoteDescription;
    }

    /** Inbound RTP statistics for each remote track once connected; no packet is lost on loopback. */
    public void getStats(RTCStatsCollectorCallback callback) {
        run(() -> {
            Map<String, RTCStats> stats = new HashMap<>();
            if (iceConnectionState == IceConnectionState.CONNECTED && remoteStream != null) {
                // packetsReceived is elapsed milliseconds times 50 over 1000, e.g. 3000 ms after
                // CONNECTED gives 150; the engine counts packets that actually arrived and reports
                // many other stats types.
                long packets = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - connectedAtNs) * PACKETS_PER_SECOND / 1000;
                List<MediaStreamTrack> tracks = new ArrayList<>(remoteStream.audioTracks);
                tracks.addAll(remoteStream.videoTracks);
                for (MediaStreamTrack track : tracks) {
                    Map<String, Object> members = new HashMap<>();
                    members.put("kind", track.kind());
                    members.put("trackIdentifier", track.id());
                    members.put("packetsReceived", packets);
                    members.put("packetsLost", 0);
                    String id = "IT_" + track.id();
                    stats.put(id, new RTCStats("inbound-rtp", id, members));
                }
            }
            callback.onStatsDelivered(new RTCStatsReport(stats));
        });
    }

    public void dispose() {
        // Local streams are kept and not disposed, whereas the engine's dispose removes and
        // disposes each added local stream.
        disposed = true;
        signalingThread.execute(() -> {
            if (remoteVideo != null) {
                remoteVideo.cancel(false);
            }
            iceConnectionState = IceConnectionState.CLOSED;
            remoteVideoSource.dispose();
        });
    }
}
