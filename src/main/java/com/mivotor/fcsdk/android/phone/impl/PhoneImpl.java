/*
 * Holds the calls of one session in a copy-on-write list, so the gateway's message thread and the
 * app's threads can read it while it changes. The constructor registers two kinds of handler. The
 * incoming-call message builds a new call and hands it straight to the listeners. The other call
 * messages are matched to a current call by callId. Outgoing calls get a random callId, and that
 * id is how the gateway's replies find them. Capture choices come from a recommended list that
 * depends on the processor count. Local-media and capture-format events are posted to the main
 * thread before they reach the listeners.
 */
package com.mivotor.fcsdk.android.phone.impl;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mivotor.fcsdk.android.impl.ServerMessageListenerTargetImpl;
import com.mivotor.fcsdk.android.impl.ServerMessageManager;
import com.mivotor.fcsdk.android.phone.Call;
import com.mivotor.fcsdk.android.phone.CallCreationWithErrorException;
import com.mivotor.fcsdk.android.phone.CallListener;
import com.mivotor.fcsdk.android.phone.MediaDirection;
import com.mivotor.fcsdk.android.phone.Phone;
import com.mivotor.fcsdk.android.phone.PhoneListener;
import com.mivotor.fcsdk.android.phone.PhoneVideoCaptureResolution;
import com.mivotor.fcsdk.android.phone.PhoneVideoCaptureSetting;
import com.mivotor.fcsdk.android.phone.VideoSurface;
import com.mivotor.fcsdk.android.phone.VideoSurfaceListener;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;

/**
 * The phone of a session: it keeps the current calls, routes the gateway's call messages to them
 * by callId, and holds the camera choice and capture preferences the local media is made with.
 */
public class PhoneImpl extends ServerMessageListenerTargetImpl<PhoneListener> implements Phone {
    private static final String TAG = "PhoneImpl";

    /**
     * Created on first request by getEglBase and then kept for the process.
     */
    private static EglBase eglBase;

    private final Context context;
    private final List<String> stunUrls;
    private final List<CallImpl> calls = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Index into the camera enumerator's device names; it starts at 0 and changes only through
     * setCamera.
     */
    private volatile int camera;
    private volatile PhoneVideoCaptureResolution preferredResolution;

    public PhoneImpl(Context context, ServerMessageManager serverMessageManager, List<String> stunUrls) {
        super(serverMessageManager);
        Context applicationContext = context.getApplicationContext();
        // The application context does not hold an activity alive; the given context is used only
        // if it has none.
        this.context = applicationContext != null ? applicationContext : context;
        // Copied so later changes to the caller's list have no effect; null becomes an empty list.
        this.stunUrls = stunUrls == null ? new ArrayList<>() : new ArrayList<>(stunUrls);
        LocalMediaManager.getInstance().initialise(this.context);

        addHandler(CallImpl.MESSAGE_TYPE_CALL_INCOMING, this::onIncomingCallMessage);
        for (String type : CallImpl.CALL_MESSAGE_TYPES) {
            addHandler(type, this::onCallMessage);
        }
    }

    /** The one EGL context of the process, shared by the codecs, capture and the surfaces. */
    static synchronized EglBase getEglBase() {
        // The method is synchronized, so two threads asking at once still get the same context.
        if (eglBase == null) {
            eglBase = EglBase.create();
        }
        return eglBase;
    }

    Context getContext() {
        return context;
    }

    int getCamera() {
        return camera;
    }

    /** A new list each time, since the connection adds a default server to an empty one. */
    List<PeerConnection.IceServer> getIceServers() {
        List<PeerConnection.IceServer> servers = new ArrayList<>();
        for (String url : stunUrls) {
            servers.add(new PeerConnection.IceServer(url));
        }
        return servers;
    }

    /** The most recent current call, or null. */
    CallImpl getCurrentCallImpl() {
        // Works on a snapshot so that a call removed between the size check and the get cannot
        // cause an index error; the last element is the call added most recently.
        List<CallImpl> current = new ArrayList<>(calls);
        return current.isEmpty() ? null : current.get(current.size() - 1);
    }

    void removeCall(CallImpl call) {
        calls.remove(call);
    }

    @Override
    public List<PhoneVideoCaptureSetting> getRecommendedCaptureSettings() {
        List<PhoneVideoCaptureSetting> settings = new ArrayList<>();
        // An 8-core device gets three settings, led by 1280x720 at 30 fps; a 2-core device gets
        // two, led by 640x480.
        if (Runtime.getRuntime().availableProcessors() >= 4) {
            settings.add(new PhoneVideoCaptureSetting(PhoneVideoCaptureResolution.RESOLUTION_1280x720, 30));
        }
        settings.add(new PhoneVideoCaptureSetting(PhoneVideoCaptureResolution.RESOLUTION_640x480, 30));
        settings.add(new PhoneVideoCaptureSetting(PhoneVideoCaptureResolution.RESOLUTION_352x288, 15));
        return settings;
    }

    @Override
    public void setPreferredCaptureResolution(PhoneVideoCaptureResolution resolution) {
        preferredResolution = resolution;
    }

    /** The recommended setting whose pixel count is nearest the preferred one (the best if none). */
    private PhoneVideoCaptureSetting getClosestSupportedSettingToPreferred() {
        List<PhoneVideoCaptureSetting> settings = getRecommendedCaptureSettings();
        // The first setting is the largest one, and it is returned when no preference is set. The
        // strict comparison keeps the earlier, larger setting on a tie.
        PhoneVideoCaptureSetting closest = settings.get(0);
        PhoneVideoCaptureResolution preferred = preferredResolution;
        if (preferred != null) {
            // Pixel counts are multiplied as long. For example, a preference of 1280x720 (921600
            // px) on a 2-core device gives 640x480 a difference of 614400 and 352x288 one of
            // 820224, so 640x480 is chosen.
            long target = (long) preferred.getWidth() * preferred.getHeight();
            for (PhoneVideoCaptureSetting setting : settings) {
                PhoneVideoCaptureResolution r = setting.getResolution();
                PhoneVideoCaptureResolution c = closest.getResolution();
                if (Math.abs((long) r.getWidth() * r.getHeight() - target)
                        < Math.abs((long) c.getWidth() * c.getHeight() - target)) {
                    closest = setting;
                }
            }
        }
        return closest;
    }

    PhoneVideoCaptureResolution getClosestSupportedResolutionToPreferred() {
        return getClosestSupportedSettingToPreferred().getResolution();
    }

    int getClosestSupportedFramerateToPreferred() {
        // Both values come from the same chosen setting, so 640x480 pairs with 30 fps and 352x288
        // with 15.
        return getClosestSupportedSettingToPreferred().getFrameRate();
    }

    @Override
    public void setCamera(int camera) {
        int count = LocalMediaManager.getInstance().getCameraEnumerator().getDeviceNames().length;
        // An index outside the enumerator's devices is logged and ignored, and the previous camera
        // stays.
        if (camera < 0 || camera >= count) {
            Log.e(TAG, "setCamera: no camera " + camera + " among " + count);
            return;
        }
        this.camera = camera;
        // Each current call is told the new index before the shared capturer is switched.
        for (CallImpl call : calls) {
            call.setCameraIndex(camera);
        }
        LocalMediaManager.getInstance().switchCamera(camera);
    }

    @Override
    public Call createCall(String address, MediaDirection audioDirection, MediaDirection videoDirection,
            CallListener listener) throws CallCreationWithErrorException {
        // Both checks run before a call exists, so a refused call leaves nothing behind.
        if (address == null || address.isEmpty()) {
            throw new CallCreationWithErrorException("No address to call");
        }
        if (!getServerMessageManager().isOpen()) {
            throw new CallCreationWithErrorException("The session is not connected");
        }
        // The random UUID is the callId that onCallMessage routes on; an outgoing call has no
        // display name or remote SDP.
        CallImpl call = new CallImpl(this, getServerMessageManager(), UUID.randomUUID().toString(), address,
                null, null);
        call.addListener(listener);
        // The call is listed before dialling so it is already current while it dials, and it is
        // taken out again if media could not be set up.
        calls.add(call);
        if (!call.dial(audioDirection, videoDirection)) {
            calls.remove(call);
            throw new CallCreationWithErrorException("Unable to set up media for the call");
        }
        return call;
    }

    @Override
    public List<Call> getCurrentCalls() {
        // The caller gets a copy and cannot change the phone's list.
        return new ArrayList<>(calls);
    }

    @Override
    public void enableLocalAudio(boolean enable) {
        LocalMediaManager.getInstance().enableLocalAudio(enable);
    }

    @Override
    public void enableLocalVideo(boolean enable) {
        LocalMediaManager.getInstance().enableLocalVideo(enable, this);
    }

    @Override
    public void setPreviewView(VideoSurface videoSurface) {
        LocalMediaManager.getInstance().setLocalVideoView(videoSurface);
    }

    @Override
    public VideoSurface createVideoSurface(Context context, Point dimensions, VideoSurfaceListener listener) {
        return new VideoSurfaceImpl(context, dimensions, listener);
    }

    @Override
    public void destroy() {
        // The copy-on-write iteration works on a snapshot, so a call removing itself while it ends
        // does not disturb the loop.
        for (CallImpl call : calls) {
            call.end();
        }
        LocalMediaManager.getInstance().disposeVideoCapturer();
        getListeners().clear();
    }

    void onIceCandidate(CallImpl call, IceCandidate candidate) {
        // A null call is ignored.
        if (call != null) {
            call.sendIceCandidate(candidate);
        }
    }

    void onLocalMediaStream() {
        // Posting means listeners always run on the main thread, whatever thread reports the
        // stream.
        mainHandler.post(() -> {
            for (PhoneListener listener : getListeners()) {
                listener.onLocalMediaStream();
            }
        });
    }

    void onVideoCaptureFormatChange(LocalMediaManager.CaptureFormat format) {
        PhoneVideoCaptureResolution resolution = null;
        // The last enum entry with the same width and height wins; a size with no entry leaves the
        // setting's resolution null.
        for (PhoneVideoCaptureResolution r : PhoneVideoCaptureResolution.values()) {
            if (r.getWidth() == format.width && r.getHeight() == format.height) {
                resolution = r;
            }
        }
        PhoneVideoCaptureSetting setting = new PhoneVideoCaptureSetting(resolution, format.frameRate);
        // The camera is read now, so listeners are told the camera in use at the change, not at
        // the time the post runs.
        int currentCamera = camera;
        mainHandler.post(() -> {
            for (PhoneListener listener : getListeners()) {
                listener.onCaptureSettingChange(setting, currentCamera);
            }
        });
    }

    private void onIncomingCallMessage(JSONObject message) {
        // optString gives an empty string for a missing callId, from or sdp, and null for a
        // missing displayName.
        CallImpl call = new CallImpl(this, getServerMessageManager(), message.optString("callId"),
                message.optString("from"), message.optString("displayName", null), message.optString("sdp"));
        calls.add(call);
        // Unlike the other events, listeners are called directly on the thread that delivered the
        // message.
        for (PhoneListener listener : getListeners()) {
            listener.onIncomingCall(call);
        }
    }

    private void onCallMessage(JSONObject message) {
        String callId = message.optString("callId");
        for (CallImpl call : calls) {
            // The first call with that callId takes the message; a message matching no call is
            // logged and dropped.
            if (call.getCallId().equals(callId)) {
                call.onCallMessage(message);
                return;
            }
        }
        Log.w(TAG, "Message for no current call: " + message);
    }
}
