/*
 * Runs one call from start to end: an outgoing call begins with dial and an incoming one with
 * answer, and both build a PeerConnectionClient through createClient before descriptions are
 * exchanged with the gateway. Gateway messages come in through onCallMessage on the main thread,
 * while the media engine calls the package-private callbacks on its own threads, and those post to
 * mainHandler before any listener runs. The ended flag, set only in terminate, makes end, fail and
 * the gateway's end or failure take effect once and stops later sends. Every status change goes
 * through setStatus, which drops repeats, and IN_CALL needs both answered and iceConnected.
 */
package com.mivotor.fcsdk.android.phone.impl;

import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mivotor.fcsdk.android.impl.ServerMessageBuilder;
import com.mivotor.fcsdk.android.impl.ServerMessageListenerTargetImpl;
import com.mivotor.fcsdk.android.impl.ServerMessageManager;
import com.mivotor.fcsdk.android.phone.Call;
import com.mivotor.fcsdk.android.phone.CallListener;
import com.mivotor.fcsdk.android.phone.CallStatus;
import com.mivotor.fcsdk.android.phone.CallStatusInfo;
import com.mivotor.fcsdk.android.phone.MediaDirection;
import com.mivotor.fcsdk.android.phone.VideoSurface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

/**
 * A call, signalled through the session's gateway and carried by a {@link PeerConnectionClient}.
 * Messages (JSON, with the call's "callId"):
 * <ul>
 * <li>sent to call: CALL_START {callId, to, sdp (offer), audio, video (MediaDirection names)}</li>
 * <li>from the gateway for a new call: CALL_INCOMING {callId, from, displayName, sdp (offer)}</li>
 * <li>from the gateway: CALL_RINGING {callId}; CALL_ANSWER {callId, sdp (answer), displayName}</li>
 * <li>sent to answer: CALL_ANSWER {callId, sdp (answer)}</li>
 * <li>both ways: CALL_CANDIDATE {callId, candidate, sdpMid, sdpMLineIndex}; CALL_END {callId, reason}</li>
 * <li>from the gateway: CALL_FAILED {callId, reason}</li>
 * <li>sent by playDTMFCode: CALL_DTMF {callId, tones}</li>
 * </ul>
 * The call is IN_CALL once the answer is applied and ICE is connected. Listeners are called on the
 * main thread; the media engine's callbacks are moved there.
 */
public class CallImpl extends ServerMessageListenerTargetImpl<CallListener> implements Call {
    private static final String TAG = "CallImpl";

    static final String MESSAGE_TYPE_CALL_START = "CALL_START";
    static final String MESSAGE_TYPE_CALL_INCOMING = "CALL_INCOMING";
    static final String MESSAGE_TYPE_CALL_RINGING = "CALL_RINGING";
    static final String MESSAGE_TYPE_CALL_ANSWER = "CALL_ANSWER";
    static final String MESSAGE_TYPE_CALL_CANDIDATE = "CALL_CANDIDATE";
    static final String MESSAGE_TYPE_CALL_END = "CALL_END";
    static final String MESSAGE_TYPE_CALL_FAILED = "CALL_FAILED";
    static final String MESSAGE_TYPE_CALL_DTMF = "CALL_DTMF";

    /** The gateway's messages about a current call. */
    static final String[] CALL_MESSAGE_TYPES = {MESSAGE_TYPE_CALL_RINGING, MESSAGE_TYPE_CALL_ANSWER,
            MESSAGE_TYPE_CALL_CANDIDATE, MESSAGE_TYPE_CALL_END, MESSAGE_TYPE_CALL_FAILED};

    /**
     * Each local tone lasts 150 ms and the next one starts 50 ms after it stops, so tones begin
     * every 200 ms.
     */
    private static final int DTMF_TONE_MS = 150;
    private static final int DTMF_GAP_MS = 50;

    private final PhoneImpl phone;
    private final String callId;
    private final String remoteAddress;
    /** The remote offer of an incoming call; null for an outgoing call. */
    private final String remoteOffer;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Remote candidates of an incoming call that came before it was answered. */
    private final List<IceCandidate> pendingRemoteCandidates = new ArrayList<>();
    private volatile String remoteDisplayName;
    /**
     * Readers copy this into a local before checking and using it, because terminate may set it to
     * null between the two steps.
     */
    private volatile PeerConnectionClient client;
    private volatile boolean iceConnected;
    /** Both descriptions are agreed: the answer was applied (outgoing) or made (incoming). */
    private volatile boolean answered;
    private volatile boolean ended;
    private CallStatus status;
    private VideoSurface videoView;

    CallImpl(PhoneImpl phone, ServerMessageManager serverMessageManager, String callId, String remoteAddress,
            String remoteDisplayName, String remoteOffer) {
        super(serverMessageManager);
        this.phone = phone;
        this.callId = callId;
        this.remoteAddress = remoteAddress;
        this.remoteDisplayName = remoteDisplayName;
        this.remoteOffer = remoteOffer;
        // An outgoing call starts with a null status so that the first setStatus(SETUP) is not
        // dropped as a repeat; an incoming call starts at RINGING without any listener being told.
        this.status = remoteOffer == null ? null : CallStatus.RINGING;
    }

    /** Builds the call messages with the SDK's message builder. */
    private static final class Messages extends ServerMessageBuilder {
        static JSONObject create(String type, Object... props) {
            return createMessageWithType(type, props);
        }
    }

    @Override
    public String getRemoteAddress() {
        return remoteAddress;
    }

    @Override
    public String getRemoteDisplayName() {
        return remoteDisplayName;
    }

    @Override
    public String getCallId() {
        return callId;
    }

    /** Starts an outgoing call: makes its connection and sends the offer. False if there is no media. */
    boolean dial(MediaDirection audioDirection, MediaDirection videoDirection) {
        // On failure nothing is sent and no status is set, and the false result is left to the
        // caller to report.
        if (!createClient(audioDirection, videoDirection)) {
            return false;
        }
        // SETUP is announced before the offer exists, because the offer is made asynchronously and
        // CallSdpObserver sends CALL_START only once it is created.
        setStatus(CallStatus.SETUP, null);
        client.createOffer(audioDirection, videoDirection, false,
                new CallSdpObserver(MESSAGE_TYPE_CALL_START, audioDirection, videoDirection));
        return true;
    }

    @Override
    public void answer(MediaDirection audioDirection, MediaDirection videoDirection) {
        // Only an incoming call that has no connection yet and has not ended can be answered, so a
        // second call to answer is ignored.
        if (remoteOffer == null || client != null || ended) {
            Log.w(TAG, "answer: " + callId + " is not an incoming call waiting for an answer");
            return;
        }
        if (!createClient(audioDirection, videoDirection)) {
            fail("Unable to set up media for the call");
            return;
        }
        // The remote offer must be set before the queued candidates are applied and before the
        // answer is created, since WebRTC needs the remote description for both.
        client.setRemoteDescription(SessionDescription.Type.OFFER.canonicalForm(), remoteOffer);
        for (IceCandidate candidate : pendingRemoteCandidates) {
            client.onRemoteIceCandidate(candidate);
        }
        pendingRemoteCandidates.clear();
        // Together with iceConnected, this lets updateStatusAndCallback move the call to IN_CALL.
        answered = true;
        setStatus(CallStatus.MEDIA_PENDING, null);
        client.createAnswer(audioDirection, videoDirection,
                new CallSdpObserver(MESSAGE_TYPE_CALL_ANSWER, audioDirection, videoDirection));
    }

    /**
     * Builds the client, hands it this call for its callbacks and the phone's ICE servers, then
     * tells the phone that a local stream exists.
     */
    private boolean createClient(MediaDirection audioDirection, MediaDirection videoDirection) {
        PeerConnectionClient pc;
        try {
            pc = PeerConnectionClient.create(phone.getContext(), phone);
            if (!pc.createPeerConnection(audioDirection, videoDirection, this, phone.getIceServers())) {
                return false;
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "Unable to create the peer connection", e);
            return false;
        }
        // Assigned only on success, so a failed attempt leaves client null for the null checks
        // elsewhere.
        client = pc;
        phone.onLocalMediaStream();
        // A view given to setVideoView before the connection existed is attached now.
        if (videoView != null) {
            pc.setRemoteVideoView(videoView);
        }
        return true;
    }

    @Override
    public void end() {
        // A call that has already ended, by either side, sends nothing more.
        if (ended) {
            return;
        }
        sendServerMessage(Messages.create(MESSAGE_TYPE_CALL_END, "callId", callId));
        terminate(CallStatus.ENDED, null);
    }

    /** Ends the call after a failure: the gateway is told and the listeners hear why. */
    private void fail(String reason) {
        if (ended) {
            return;
        }
        sendServerMessage(Messages.create(MESSAGE_TYPE_CALL_END, "callId", callId, "reason", reason));
        notifyFailure(reason);
        terminate(CallStatus.ERROR, reason);
    }

    private void notifyFailure(String reason) {
        // A call counts as dialling only while it is outgoing and unanswered. For example, an
        // outgoing call that fails while RINGING gives onDialFailed, once CALL_ANSWER has been
        // applied it gives onCallFailed, and an incoming call always gives onCallFailed.
        boolean dialing = remoteOffer == null && !answered;
        for (CallListener listener : getListeners()) {
            if (dialing) {
                listener.onDialFailed(this, reason, CallStatus.ERROR);
            } else {
                listener.onCallFailed(this, reason, CallStatus.ERROR);
            }
        }
    }

    /** Closes the media before the call leaves the phone's list, so the last call releases the camera. */
    private void terminate(CallStatus finalStatus, String message) {
        // Set first so that callbacks already posted, and messages that arrive during teardown,
        // see the call as over.
        ended = true;
        PeerConnectionClient pc = client;
        // Cleared before destroy, so any thread that reads client after this point finds null and
        // leaves the media alone.
        client = null;
        if (pc != null) {
            pc.destroy();
        }
        phone.removeCall(this);
        // setStatus does not check ended, so listeners still hear the final status.
        setStatus(finalStatus, message);
    }

    private void setStatus(CallStatus newStatus, String message) {
        // Repeats are dropped; for example a second CALL_RINGING, or a second IN_CALL check, does
        // not notify again.
        if (newStatus == status) {
            return;
        }
        status = newStatus;
        CallStatusInfo info = new CallStatusInfo(newStatus, message);
        // Each listener gets both overloads, the one that carries the message first.
        for (CallListener listener : getListeners()) {
            listener.onStatusChanged(this, info);
            listener.onStatusChanged(this, newStatus);
        }
    }

    @Override
    public void setVideoView(VideoSurface videoSurface) {
        // Kept even when there is no client, so that createClient can attach it later.
        videoView = videoSurface;
        PeerConnectionClient pc = client;
        if (pc != null) {
            pc.setRemoteVideoView(videoSurface);
        }
    }

    @Override
    public void playDTMFCode(String code, boolean localPlayback) {
        // Nothing is sent for an ended call or for an empty code.
        if (ended || code == null || code.isEmpty()) {
            return;
        }
        // The whole code goes out in one message without checking its characters; only local
        // playback skips unknown characters.
        sendServerMessage(Messages.create(MESSAGE_TYPE_CALL_DTMF, "callId", callId, "tones", code));
        if (localPlayback) {
            playTones(code);
        }
    }

    private void playTones(String code) {
        ToneGenerator generator;
        try {
            // Plays at volume 80 of the generator's 0 to 100 range on the DTMF stream. If
            // construction throws, the tones have already been sent and are simply not played
            // here.
            generator = new ToneGenerator(AudioManager.STREAM_DTMF, 80);
        } catch (RuntimeException e) {
            Log.w(TAG, "No tone generator for DTMF playback", e);
            return;
        }
        long delay = 0;
        for (char c : code.toCharArray()) {
            // Digits map by their offset from TONE_DTMF_0, so '7' gives TONE_DTMF_0 + 7. '*' and
            // '#' map to their own tones, and any other character becomes -1, which is skipped
            // without taking a time slot.
            int tone = c >= '0' && c <= '9' ? ToneGenerator.TONE_DTMF_0 + (c - '0')
                    : c == '*' ? ToneGenerator.TONE_DTMF_S : c == '#' ? ToneGenerator.TONE_DTMF_P : -1;
            if (tone >= 0) {
                // Each tone is scheduled at its own offset; "12#" starts tones at 0, 200 and 400
                // ms.
                mainHandler.postDelayed(() -> generator.startTone(tone, DTMF_TONE_MS), delay);
                delay += DTMF_TONE_MS + DTMF_GAP_MS;
            }
        }
        // The release runs at the final delay, 600 ms for "12#", after the last 150 ms tone has
        // ended; a code with no valid characters releases at once.
        mainHandler.postDelayed(generator::release, delay);
    }

    /** A gateway message about this call (see CALL_MESSAGE_TYPES), on the main thread. */
    void onCallMessage(JSONObject message) {
        // Messages that arrive after the call has ended are dropped.
        if (ended) {
            return;
        }
        switch (message.optString(ServerMessageBuilder.MESSAGE_FIELD_TYPE)) {
            case MESSAGE_TYPE_CALL_RINGING:
                setStatus(CallStatus.RINGING, null);
                break;
            case MESSAGE_TYPE_CALL_ANSWER:
                onAnswer(message);
                break;
            case MESSAGE_TYPE_CALL_CANDIDATE:
                IceCandidate candidate = new IceCandidate(message.optString("sdpMid"),
                        message.optInt("sdpMLineIndex"), message.optString("candidate"));
                PeerConnectionClient pc = client;
                if (pc != null) {
                    pc.onRemoteIceCandidate(candidate);
                } else {
                    // Candidates that arrive before the client exists, such as while an incoming
                    // call still rings, are queued for answer to apply.
                    pendingRemoteCandidates.add(candidate);
                }
                break;
            case MESSAGE_TYPE_CALL_END:
                // A CALL_END from the gateway is not echoed back, and the reason is null when the
                // message carries none.
                terminate(CallStatus.ENDED, message.optString("reason", null));
                break;
            case MESSAGE_TYPE_CALL_FAILED:
                // Unlike fail, this sends no CALL_END, since the failure came from the gateway; a
                // missing reason becomes "Call failed".
                String reason = message.optString("reason", "Call failed");
                notifyFailure(reason);
                terminate(CallStatus.ERROR, reason);
                break;
            default:
                Log.w(TAG, "Unhandled call message " + message);
        }
    }

    private void onAnswer(JSONObject message) {
        String displayName = message.optString("displayName", null);
        // Listeners are told only when a name is present and differs, so an answer that repeats
        // the known name stays silent.
        if (displayName != null && !displayName.equals(remoteDisplayName)) {
            remoteDisplayName = displayName;
            for (CallListener listener : getListeners()) {
                listener.onRemoteDisplayNameChanged(this, displayName);
            }
        }
        PeerConnectionClient pc = client;
        // The SDP is applied only for an outgoing call that has a connection and no answer yet, so
        // a duplicate CALL_ANSWER, or one for an incoming call, only updates the name.
        if (remoteOffer != null || pc == null || answered) {
            return;
        }
        pc.setRemoteDescription(SessionDescription.Type.ANSWER.canonicalForm(), message.optString("sdp"));
        answered = true;
        setStatus(CallStatus.MEDIA_PENDING, null);
        // ICE may have connected before the answer arrived, so the IN_CALL check runs here as well
        // as on the engine's later reports.
        updateStatusAndCallback();
    }

    // Called by the PeerConnectionClient and CallStatisticsMonitor on the media engine's threads.

    void setIceConnected(boolean iceConnected) {
        // Only records the flag; the status does not change until updateStatusAndCallback runs.
        this.iceConnected = iceConnected;
    }

    /** Moves to IN_CALL once the call is answered and ICE is connected. */
    void updateStatusAndCallback() {
        mainHandler.post(() -> {
            // All three are checked again on the main thread, since the call may have ended
            // between the post and the run.
            if (!ended && answered && iceConnected) {
                setStatus(CallStatus.IN_CALL, null);
            }
        });
    }

    void onIceConnectionFailure() {
        // fail runs on the main thread and does nothing if the call has already ended.
        mainHandler.post(() -> fail("The media connection failed"));
    }

    /** The remote stream arrived; null when the connection closes. */
    void setRemoteMediaStream(MediaStream stream) {
        // A null stream tells listeners nothing.
        if (stream != null) {
            mainHandler.post(() -> {
                if (!ended) {
                    for (CallListener listener : getListeners()) {
                        listener.onRemoteMediaStream(this);
                    }
                }
            });
        }
    }

    void onInboundQualityChanged(int quality) {
        mainHandler.post(() -> {
            if (!ended) {
                for (CallListener listener : getListeners()) {
                    listener.onInboundQualityChanged(this, quality);
                }
            }
        });
    }

    void sendIceCandidate(IceCandidate candidate) {
        // Local candidates produced after the call ended are not sent.
        if (!ended) {
            sendServerMessage(Messages.create(MESSAGE_TYPE_CALL_CANDIDATE, "callId", callId, "candidate",
                    candidate.sdp, "sdpMid", candidate.sdpMid, "sdpMLineIndex", candidate.sdpMLineIndex));
        }
    }

    void setCameraIndex(int camera) {
        PeerConnectionClient pc = client;
        if (pc != null) {
            pc.setCameraIndex(camera);
        }
    }

    /** Sends the offer (CALL_START) or answer (CALL_ANSWER) once made; a failure fails the call. */
    private class CallSdpObserver implements SdpObserver {
        private final String type;
        private final MediaDirection audioDirection;
        private final MediaDirection videoDirection;

        CallSdpObserver(String type, MediaDirection audioDirection, MediaDirection videoDirection) {
            this.type = type;
            this.audioDirection = audioDirection;
            this.videoDirection = videoDirection;
        }

        @Override
        public void onCreateSuccess(SessionDescription sdp) {
            // An offer or answer created after the call ended is not sent.
            if (ended) {
                return;
            }
            // CALL_START carries the target and both directions by their enum names, such as
            // SEND_AND_RECEIVE, while CALL_ANSWER carries only the SDP.
            if (MESSAGE_TYPE_CALL_START.equals(type)) {
                sendServerMessage(Messages.create(type, "callId", callId, "to", remoteAddress, "sdp",
                        sdp.description, "audio", audioDirection.name(), "video", videoDirection.name()));
            } else {
                sendServerMessage(Messages.create(type, "callId", callId, "sdp", sdp.description));
            }
        }

        @Override
        public void onSetSuccess() {
        }

        @Override
        public void onCreateFailure(String error) {
            // Failures are posted to the main thread, where fail sends CALL_END with the engine's
            // error as its reason and ends the call.
            mainHandler.post(() -> fail(error));
        }

        @Override
        public void onSetFailure(String error) {
            mainHandler.post(() -> fail(error));
        }
    }
}
