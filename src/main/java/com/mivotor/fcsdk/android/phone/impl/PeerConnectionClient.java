/*
 * Wraps one WebRTC peer connection for a call. createPeerConnection builds it with ICE servers and
 * attaches local media. The offer and answer methods produce SDP through observer wrappers that
 * also apply it as the local description, while setRemoteDescription and onRemoteIceCandidate feed
 * in the far side's data. As the connection's observer, the class sends local ICE candidates to
 * PhoneImpl, reports ICE connection or failure to the CallImpl, and on a remote stream hooks its
 * video into a proxy sink and starts statistics monitoring. mActiveStreams holds the local and
 * remote streams under fixed labels and is handed to the statistics monitor. closePeerConnection
 * tears all of this down and is what destroy runs.
 */
package com.mivotor.fcsdk.android.phone.impl;

import android.content.Context;
import android.util.Log;

import com.mivotor.fcsdk.android.phone.MediaDirection;
import com.mivotor.fcsdk.android.phone.VideoSurface;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.webrtc.DataChannel;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpReceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

class PeerConnectionClient implements PeerConnection.Observer {
    private static final String TAG = "PeerConnectionClient";

    public static final String MESSAGE_ERROR_MEDIA_UNAVAILABLE = "MEDIA_UNAVAILABLE";

    /**
     * Keys into mActiveStreams: setupLocalStreams stores the local stream under the first label
     * and onAddStream stores the remote stream under the second.
     */
    private static final String MEDIA_STREAM_LABEL_LOCAL = "local_media_stream";
    private static final String MEDIA_STREAM_LABEL_REMOTE = "remote_media_stream";

    private final Context mContext;
    private final LocalMediaManager mLocalMediaManager;
    /**
     * Stays registered on the remote video track while only its target changes, so the view can be
     * swapped or cleared without touching the track.
     */
    private final VideoSinkProxy mRemoteSink = new VideoSinkProxy();
    private PeerConnectionFactory mFactory;
    private Hashtable<String, MediaStream> mActiveStreams = null;
    private PeerConnection mPeerConnection;
    private CallImpl mCall;
    private PhoneImpl mCallManager;
    private int mCameraIndex;
    private VideoSurface mRemoteVideoView;
    private CallStatisticsMonitor mCallStatisticsMonitor;

    /**
     * Set true when a peer connection is created and again when ICE gathering reports COMPLETE;
     * this class never sets it false.
     */
    public boolean candidatesComplete;

    public PeerConnectionClient(Context context, PhoneImpl callManager) {
        Log.d(TAG, "Constructor");
        mContext = context;

        mCallManager = callManager;

        mLocalMediaManager = LocalMediaManager.getInstance();

        // The factory is process-wide and built once by PeerConnectionFactoryManager. A runtime
        // error from WebRTC initialisation is logged and the constructor returns early, which
        // leaves mActiveStreams null and the camera index at zero.
        try {
            mFactory = PeerConnectionFactoryManager.getInstance().initFactory(context);
        } catch (RuntimeException e) {
            Log.e(TAG, "Failed to get PeerConnectionFactory. Error Details: " + e);
            e.printStackTrace();
            return;
        }

        if (mFactory == null) {
            Log.e(TAG, "Failed to initialize PeerConnectionFactory");
            return;
        }

        Log.d(TAG, "PeerConnectionFactory creation success");

        // Camera index as chosen by PhoneImpl at construction; setCameraIndex can replace it
        // before local video is created.
        mCameraIndex = mCallManager.getCamera();

        mActiveStreams = new Hashtable<String, MediaStream>();
    }

    public static PeerConnectionClient create(final Context context,
                                              PhoneImpl callManager) {
        Log.d(TAG, "create");
        return new PeerConnectionClient(context, callManager);
    }

    public void destroy() {
        Log.d(TAG, "destroy");

        closePeerConnection();
    }

    /**
     * Responsible for creating and registering a video sink for remote video
     *
     * @param videoSurface A {@link VideoSurface} to be used to display video.
     */

    void setRemoteVideoView(final VideoSurface videoSurface) {
        Log.d(TAG, "setRemoteVideoView " + mPeerConnection);
        MediaStream stream = mActiveStreams.get(MEDIA_STREAM_LABEL_REMOTE);

        // A non-null surface is marked as the remote endpoint, initialised on the shared EGL
        // context and made the proxy's target. Null detaches the proxy first, so no frame reaches
        // a surface that is being destroyed, and then releases the previous view.
        if (videoSurface != null) {
            mRemoteVideoView = videoSurface;

            videoSurface.setEndpoint(VideoSurface.Endpoint.REMOTE);
            EglBase.Context ctx = PhoneImpl.getEglBase().getEglBaseContext();
            mRemoteVideoView.init(ctx, null);

            mRemoteSink.setVideoSink(mRemoteVideoView);
        } else {
            mRemoteSink.setVideoSink(null);

            if (mRemoteVideoView != null) {
                mRemoteVideoView.destroy();
            }
            mRemoteVideoView = null;
        }
    }

    void setLocalVideoView(final VideoSurface videoSurface) {
        Log.d(TAG, "setLocalVideoView " + mPeerConnection);
        mLocalMediaManager.setLocalVideoView(videoSurface);
    }

    /**
     * Synchronized with closePeerConnection and offer creation so that creation and teardown do
     * not interleave. Returns true without changes if a connection already exists, and false only
     * if the factory returns no connection. A failure to attach local media is logged inside
     * setupLocalStreams, but the method still returns true.
     */
    public synchronized boolean createPeerConnection(MediaDirection audioDirection, MediaDirection videoDirection,
                                                     CallImpl currentCall, List<PeerConnection.IceServer> iceServers) {
        Log.d(TAG, "createPeerConnection " + iceServers);
        if (mPeerConnection != null) {
            Log.v(TAG, "A peer connection already exists");
            return true;
        }

        candidatesComplete = true;

        // STUN server set in case no ICE servers are present
        if (iceServers == null) {
            iceServers = new Vector<PeerConnection.IceServer>();
        }

        // A missing or empty list gets a single public STUN server, so gathering can still find a
        // reflexive address; a caller's empty list is filled in place.
        if (iceServers.isEmpty()) {
            iceServers.add(new PeerConnection.IceServer(
                    "stun:stun.l.google.com:19302"));
        }

        MediaConstraints pcConstraints = new MediaConstraints();

        // Optional constraint asking WebRTC to negotiate SRTP keys through DTLS.
        MediaConstraints.KeyValuePair dtlsConstraint = new MediaConstraints.KeyValuePair("DtlsSrtpKeyAgreement", "true");

        pcConstraints.optional.add(dtlsConstraint);

        // Registers this client as the observer, so the callbacks below fire for this connection.
        mPeerConnection = mFactory.createPeerConnection(iceServers, pcConstraints, this);

        if (mPeerConnection == null) {
            Log.e(TAG, "createPeerConnection failed");
            return false;
        }

        Log.d(TAG, "mPeerConnection=" + mPeerConnection);

        setupLocalStreams(audioDirection, videoDirection);

        // With no explicit call, the connection binds to PhoneImpl's current call; mCall is the
        // call that the ICE and stream callbacks report to.
        if (currentCall == null) {
            mCall = mCallManager.getCurrentCallImpl();
        } else {
            mCall = currentCall;
        }
        return true;
    }

    /**
     * Gets or creates local audio and/or video streams from LocalMediaManager according to the
     * directions, then adds one stream to the connection. A requested stream without tracks aborts
     * with nothing added. When both directions send, the stream added is the one returned for
     * video; when neither sends, nothing is added. The stream is recorded under the local label
     * only if addStream succeeds.
     */
    private void setupLocalStreams(MediaDirection audioDirection, MediaDirection videoDirection) {
        MediaStream stream = null;

        if (audioDirection.isSending()) {
            stream = mLocalMediaManager.getOrCreateLocalAudioStream();

            if (stream == null || stream.audioTracks == null || stream.audioTracks.isEmpty()) {
                Log.e(TAG, "createPeerConnection create audio stream failed");
                return;
            }
        }

        if (videoDirection.isSending()) {
            stream = mLocalMediaManager.getOrCreateLocalVideoStream(mCameraIndex, mCallManager);

            if (stream == null || stream.videoTracks == null || stream.videoTracks.isEmpty()) {
                Log.e(TAG, "createPeerConnection create video stream failed");
                return;
            }
        }

        if (stream == null) {
            Log.e(TAG, "Failed to create local media stream.");
            return;
        }

        Log.d(TAG, "stream=" + stream);

        if (mPeerConnection.addStream(stream)) {
            mActiveStreams.put(MEDIA_STREAM_LABEL_LOCAL, stream);
            Log.d(TAG, "setLocalMediaStream finished");
        } else {
            Log.e(TAG, "Adding local media stream to peer connection failed");
        }
    }

    /**
     * Clears the proxy's target only; the track keeps the proxy as its sink.
     */
    private void removeRemoteVideoRenderer(MediaStream stream) {
        mRemoteSink.setVideoSink(null);
    }

    /**
     * Returns at once when no connection exists, so a repeated call, such as destroy after a
     * close, does nothing.
     */
    public synchronized void closePeerConnection() {
        Log.d(TAG, "closePeerConnection");

        if (mPeerConnection == null) {
            return;
        }

        // Detaching the proxy and clearing the call's remote stream stops frames and stream access
        // before disposal.
        if (mCall != null) {
            mRemoteSink.setVideoSink(null);
            mCall.setRemoteMediaStream(null);
        }

        MediaStream stream = mActiveStreams.get(MEDIA_STREAM_LABEL_LOCAL);
        if (mActiveStreams != null) {
            mActiveStreams.clear();
        }

        if (mRemoteVideoView != null) {
            mRemoteVideoView.destroy();
        }
        mRemoteVideoView = null;

        // More than one current call means another call is still active. For example, a size of 2
        // leaves the video capturer running, while a size of 1 disposes it.
        int size = mCallManager.getCurrentCalls().size();
        boolean isOngoingCall = size > 1 ? true : false;

        // The monitor was given the connection and the stream table, so it is stopped and dropped
        // before the connection is disposed.
        if (mCallStatisticsMonitor != null) {
            mCallStatisticsMonitor.stop();
            mCallStatisticsMonitor = null;
        }

        if (!isOngoingCall) {
            mPeerConnection.dispose();
            mPeerConnection = null;

            mLocalMediaManager.disposeVideoCapturer();
        } else {
            Log.i(TAG, "There is still an ongoing call");
            // In this branch the local stream is removed from this connection before disposal, and
            // the video capturer is left running for the remaining call.
            if (stream != null) {
                mPeerConnection.removeStream(stream);
            }
            mPeerConnection.dispose();
            mPeerConnection = null;
        }
    }

    // Implement PeerConnection.Observer
    @Override
    public void onSignalingChange(PeerConnection.SignalingState newState) {
        Log.v(TAG, "onSignalingChange: " + newState.name());
    }

    @Override
    public void onIceConnectionChange(PeerConnection.IceConnectionState newState) {
        Log.v(TAG, "onIceConnectionChange: " + newState.name());

        // CONNECTED marks the call as ICE-connected and lets it recompute its status, FAILED is
        // passed to the call, and all other states are only logged.
        if (newState == PeerConnection.IceConnectionState.CONNECTED) {
            if (mCall != null) {
                mCall.setIceConnected(true);
                mCall.updateStatusAndCallback();
            }
        } else if (newState == PeerConnection.IceConnectionState.FAILED) {
            if (mCall != null) {
                mCall.onIceConnectionFailure();
            }
        }
    }

    @Override
    public void onIceGatheringChange(PeerConnection.IceGatheringState newState) {
        Log.d(TAG, "onIceGatheringChange: " + newState.name());
        if (newState == PeerConnection.IceGatheringState.COMPLETE) {
            this.candidatesComplete = true;
        }
    }

    @Override
    public void onIceCandidate(final IceCandidate candidate) {
        Log.v(TAG, "onIceCandidate received " + candidate);
        // Local candidates go to PhoneImpl together with the call they belong to.
        if (candidate != null) {
            mCallManager.onIceCandidate(mCall, candidate);
        }
    }

    /**
     * Applies a candidate from the far side; it is ignored if null or once the connection has been
     * closed.
     */
    public void onRemoteIceCandidate(final IceCandidate candidate) {
        Log.v(TAG, "onRemoteIceCandidate received " + candidate);

        if (candidate != null && mPeerConnection != null) {
            mPeerConnection.addIceCandidate(candidate);
        }
    }

    /**
     * callback that happens when remote media stream arrive
     */
    @Override
    public void onAddStream(MediaStream stream) {
        Log.d(TAG, "onAddStream: " + stream.toString());

        // Only a stream with exactly one video track feeds the proxy sink; with zero or several
        // tracks, no remote video is rendered.
        boolean hasVideoTrack = stream.videoTracks.size() == 1;

        if (hasVideoTrack) {
            VideoTrack videoTrack = stream.videoTracks.get(0);

            videoTrack.addSink(mRemoteSink);
        }

        Log.d(TAG, "onAddStream 2: " + mCall);

        // Without a bound call, the stream is neither recorded nor monitored. The statistics
        // monitor is created on the first remote stream of a connection and reused for later ones
        // until closePeerConnection stops it.
        if (mCall != null) {
            mActiveStreams.put(MEDIA_STREAM_LABEL_REMOTE, stream);

            mCall.setRemoteMediaStream(stream);
            if (mCallStatisticsMonitor == null) {
                mCallStatisticsMonitor = new CallStatisticsMonitor(mPeerConnection,
                        mActiveStreams, mCall, mContext);
                mCallStatisticsMonitor.start();
            } else {
                Log.i(TAG, "Using existing CallStatisticsMonitor after new remote stream added.");
            }

        }
    }

    @Override
    public void onRemoveStream(MediaStream stream) {
        Log.v(TAG, "onRemoveStream: " + stream.toString());
    }

    @Override
    public void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {
        Log.v(TAG, "onAddTrack: recv=" + receiver+", streams="+ Arrays.toString(mediaStreams));
    }

    @Override
    public void onDataChannel(DataChannel dataChannel) {
        Log.v(TAG, "onDataChannel: "+dataChannel);
    }

    @Override
    public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {
        Log.v(TAG, "onIceCandidatesRemoved: "+ Arrays.toString(iceCandidates));
    }

    @Override
    public void onIceConnectionReceivingChange(boolean receiving) {
        Log.v(TAG, "onIceConnectionReceivingChange: receiving="+receiving);
    }

    @Override
    public void onRenegotiationNeeded() {
        Log.v(TAG, "onRenegotiationNeeded");
    }

    VideoSource createVideoSource(final boolean isScreencast) {
        return mFactory.createVideoSource(isScreencast);
    }

    /**
     * Returns without any callback when no connection exists. The local stream is updated to the
     * requested directions before the offer is made, so the SDP reflects them.
     */
    private synchronized void internalCreateOffer(MediaDirection audioDirection, MediaDirection videoDirection,
            boolean restartIce, SdpObserver observer) {
        if (mPeerConnection == null) {
            return;
        }

        mLocalMediaManager.updateLocalStream(mCallManager, mFactory, audioDirection, videoDirection);

        MediaConstraints constraints = createMediaConstraints(audioDirection, videoDirection, restartIce);
        mPeerConnection.createOffer(observer, constraints);
    }

    public void createOffer(MediaDirection audioDirection, MediaDirection videoDirection,
            boolean restartIce, SdpObserver observer) {

        Log.d(TAG, "createOffer: " + audioDirection + ", Video:" + videoDirection +
                ", restartIce: " + restartIce);

        // The plain wrapper applies the created offer unchanged as the local description.
        internalCreateOffer(audioDirection, videoDirection, restartIce, new SdpObserverWrapper(observer));
    }

    public void createHoldOffer(MediaDirection audioDirection, MediaDirection videoDirection,
            boolean restartIce, SdpObserver observer) {
        Log.d(TAG, "createHoldOffer: " + audioDirection + ", Video:" + videoDirection +
                ", restartIce: " + restartIce);

        // The hold wrapper rewrites every direction to inactive before applying the offer locally.
        internalCreateOffer(audioDirection, videoDirection, restartIce, new SdpObserverWrapperForHold(observer));
    }

    /**
     * The receive flags come only from isReceiving. For example, audio receiving, video not
     * receiving and restartIce true give OfferToReceiveAudio=true, OfferToReceiveVideo=false and
     * IceRestart=true; with restartIce false, no IceRestart key is added.
     */
    private MediaConstraints createMediaConstraints(MediaDirection audioDirection,
            MediaDirection videoDirection, boolean restartIce) {
        String a = "false";
        String v = "false";

        if (audioDirection.isReceiving()) {
            a = "true";
        }

        if (videoDirection.isReceiving()) {
            v = "true";
        }

        MediaConstraints mediaConstraints = new MediaConstraints();

        mediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", a));
        mediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", v));

        if (restartIce) {
            MediaConstraints.KeyValuePair pair = new MediaConstraints.KeyValuePair("IceRestart", "true");
            mediaConstraints.mandatory.add(pair);
        }

        return mediaConstraints;
    }

    /**
     * Null when there is no connection or no local description has been set yet.
     */
    public String getLocalDescription() {
        String retVal = null;

        if (mPeerConnection != null) {
            SessionDescription localDescription = mPeerConnection.getLocalDescription();

            if (localDescription != null) {
                retVal = localDescription.description;
            }
        }
        return retVal;
    }

    /**
     * Null when there is no connection or no remote description has been applied yet.
     */
    public String getRemoteDescription() {
        if (mPeerConnection != null) {
            SessionDescription remoteDescription = mPeerConnection.getRemoteDescription();

            if (remoteDescription != null) {
                return remoteDescription.description;
            }
        }

        return null;
    }

    public void setRemoteDescription(String type, String description) {
        Log.d(TAG, "setRemoteDescription");

        if (mPeerConnection == null) {
            Log.w(TAG, "Cannot set the remote description on a null PeerConnection");
            return;
        }

        SessionDescription sessionDescription = null;

        // The type is parsed from its canonical form, such as "offer" or "answer"; a null type
        // passes a null description to WebRTC.
        if (type != null) {
            sessionDescription = new SessionDescription(SessionDescription.Type.fromCanonicalForm(type),
                    description);
        }

        // No caller observer is attached: a set failure is only logged by the wrapper, and success
        // is reported to no one.
        mPeerConnection.setRemoteDescription(new SdpObserverWrapper(null), sessionDescription);
    }

    /**
     * Expects createPeerConnection to have succeeded. The local stream is updated to the given
     * directions before answering, and empty constraints are passed.
     */
    public void createAnswer(MediaDirection audioDirection, MediaDirection videoDirection, SdpObserver observer) {
        Log.d(TAG, "createAnswer - Audio: " + audioDirection + ", Video:" + videoDirection);
        mLocalMediaManager.updateLocalStream(mCallManager, mFactory, audioDirection, videoDirection);

        MediaConstraints constraints = new MediaConstraints();

        Log.d(TAG, "pc createAnswer with constraints: " + constraints);
        mPeerConnection.createAnswer(new SdpObserverWrapper(observer), constraints);
    }

    /**
     * Same as createAnswer, except that the hold wrapper marks every direction inactive in the
     * answer that is applied locally.
     */
    public void createForcedHoldAnswer(MediaDirection audioDirection, MediaDirection videoDirection,
            SdpObserver observer) {
        Log.d(TAG, "createForcedHoldAnswer: " + audioDirection + ", Video:" + videoDirection);

        mLocalMediaManager.updateLocalStream(mCallManager, mFactory, audioDirection, videoDirection);

        MediaConstraints constraints = new MediaConstraints();

        Log.d(TAG, "pc createAnswer with constraints: " + constraints);
        mPeerConnection.createAnswer(new SdpObserverWrapperForHold(observer), constraints);
    }

    /**
     * Read only by setupLocalStreams, so a change takes effect on the next peer connection
     * created.
     */
    public void setCameraIndex(int cameraIndex) {
        mCameraIndex = cameraIndex;
    }

    // Applies created SDP as the local description and forwards results to the wrapped observer.
    class SdpObserverWrapper implements SdpObserver {

        /**
         * May be null; each callback checks it before forwarding.
         */
        protected SdpObserver observer;

        public SdpObserverWrapper(SdpObserver observer) {
            this.observer = observer;
        }

        @Override
        public void onCreateFailure(String s) {
            Log.w(TAG, "Failed to create SDP: " + s);

            if (this.observer != null) {
                this.observer.onCreateFailure(s);
            }
        }

        /**
         * Passing this wrapper as the set observer means the wrapped observer gets onCreateSuccess
         * now and later receives onSetSuccess or onSetFailure for the local description.
         */
        @Override
        public void onCreateSuccess(SessionDescription sdp) {
            mPeerConnection.setLocalDescription(this, sdp);

            if (this.observer != null) {
                this.observer.onCreateSuccess(sdp);
            }
        }

        @Override
        public void onSetFailure(String s) {
            Log.w(TAG, "Failed to set SDP: " + s);

            if (this.observer != null) {
                this.observer.onSetFailure(s);
            }
        }

        @Override
        public void onSetSuccess() {
            if (this.observer != null) {
                this.observer.onSetSuccess();
            }
        }
    }

    // Marks every media direction in the created SDP as inactive before applying it locally.
    class SdpObserverWrapperForHold extends SdpObserverWrapper {

        public SdpObserverWrapperForHold(SdpObserver observer) {
            super(observer);
        }

        /**
         * Plain substring replacement over the whole SDP, so every a=sendrecv, a=sendonly or
         * a=recvonly becomes a=inactive. Only the rewritten copy is applied locally; the observer
         * receives the original sdp unmodified.
         */
        @Override
        public void onCreateSuccess(SessionDescription sdp) {
            String description = sdp.description;

            description = description.replace("sendrecv", "inactive");
            description = description.replace("sendonly", "inactive");
            description = description.replace("recvonly", "inactive");

            mPeerConnection.setLocalDescription(this, new SessionDescription(sdp.type, description));

            if (observer != null) {
                observer.onCreateSuccess(sdp);
            }
        }
    }

}
