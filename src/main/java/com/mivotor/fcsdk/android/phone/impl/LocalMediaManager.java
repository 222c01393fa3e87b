/*
 * Singleton that owns the local camera and microphone media for calls. It lazily builds one WebRTC
 * MediaStream, adds an audio track from an AudioSource, and adds a video track fed by a
 * CustomCameraCapturer through a VideoSource. A VideoSurface can be attached as a preview sink.
 * Video setup runs in a fixed order: create the capturer, initializeVideoCapturer (texture helper,
 * source, observer), setupLocalVideo (track and renderer), changeCaptureFormat, then
 * phone.onVideoCaptureFormatChange. The instance is also the CameraSettings that index-created
 * capturers read for flash, focus mode and focus area, and each setter asks a live capturer to
 * reapply them. initialise must run before anything that builds a camera enumerator, because the
 * enumerators need mContext.
 */
package com.mivotor.fcsdk.android.phone.impl;

import android.content.Context;
import android.hardware.camera2.params.MeteringRectangle;
import android.util.Log;

import com.mivotor.fcsdk.android.phone.MediaDirection;
import com.mivotor.fcsdk.android.phone.PhoneVideoCaptureResolution;
import com.mivotor.fcsdk.android.phone.VideoSurface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.Camera1Enumerator;
import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraSettings;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.CustomCameraCapturer;
import org.webrtc.EglBase;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

public enum LocalMediaManager implements CameraSettings {
    /**
     * Being the only enum constant, this is the one shared instance, so every field below is
     * shared by all callers.
     */
    INSTANCE;

    private static final String TAG = "LocalMediaManager";
    /**
     * These labels become the ids of the stream and its tracks. The enabled-state map is keyed by
     * track id, so every audio track made here shares the AUDIO_TRACK key.
     */
    private static final String MEDIA_STREAM_LABEL_LOCAL = "local_media_stream";
    private static final String VIDEO_TRACK = "video_track_label";
    private static final String AUDIO_TRACK = "audio_track_label";

    /**
     * Null until ensureLocalMediaStream runs. Both disposeVideoCapturer and clearMediaStream set
     * it back to null, so the next call builds a fresh stream.
     */
    private MediaStream mLocalStream;
    private Context mContext;
    private VideoSurface mLocalVideoSurface;
    private CustomCameraCapturer mVideoCapturer;
    private VideoSource mVideoSource;
    private AudioSource mAudioSource;
    private CaptureFormat mCaptureFormat;
    /**
     * Set when a capturer is created or a camera switch finishes. Every setMirrorInternal call
     * reads it, so the preview is mirrored only for a front camera.
     */
    private boolean mUsingFrontCamera;
    private SurfaceTextureHelper surfaceTextureHelper;

    /**
     * The capturer reads these through the CameraSettings getters. setFocusMode only ever stores 3
     * or 4, and 3 is the starting value.
     */
    private int mFlashMode = 0;
    private int mFocusMode = 3;
    private MeteringRectangle[] mFocusArea;



    public static LocalMediaManager getInstance() {
        return INSTANCE;
    }

    /**
     * Camera2Enumerator.isSupported and both enumerators use this context, so a null context here
     * breaks camera selection.
     */
    public void initialise(Context context) {
        mContext = context;
    }

    /**
     * Closes the audio source, the video capturer and its respective source.
     */
    public void disposeVideoCapturer() {
        Log.d(TAG, "disposeVideoCapturer()");
        Log.d(TAG, "Closing audio source");
        if (mAudioSource != null) {
            mAudioSource.dispose();
            mAudioSource = null;
        }
        Log.d(TAG, "Stopping capture");
        if (mVideoCapturer != null) {
            // Capture is stopped before dispose so the camera is no longer delivering frames when
            // the capturer is torn down.
            mVideoCapturer.stopCapture();
            mVideoCapturer.dispose();
            mVideoCapturer = null;
        }
        Log.d(TAG, "Closing video source");
        if (mVideoSource != null) {
            mVideoSource.dispose();
            mVideoSource = null;
        }
        if(surfaceTextureHelper != null){
            surfaceTextureHelper.dispose();
            surfaceTextureHelper = null;
        }
        // The stream is dropped without removing its tracks, so the next ensureLocalMediaStream
        // creates a new, empty stream.
        mLocalStream = null;
        // The preview surface is destroyed here too, so setLocalVideoView must be called again to
        // show local video.
        if (mLocalVideoSurface != null) {
            mLocalVideoSurface.destroy();
            mLocalVideoSurface = null;
        }
    }

    /**
     * firstTime is passed on as useFrontCamera, so true prefers a front camera. If a capturer
     * already exists, nothing happens and the current camera is kept.
     */
    private void setupVideoCapturer(boolean firstTime) {
        Log.d(TAG, "setupVideoCapturer");
        if (mVideoCapturer == null) {
            mVideoCapturer = createCapturer(firstTime);
            Log.d(TAG, "mVideoCapturer = " + mVideoCapturer);
            initializeVideoCapturer(PeerConnectionFactoryManager.INSTANCE.getFactory());
        }
    }

    /**
     * Same pattern as setupVideoCapturer, but the device is chosen by enumerator index and the
     * capturer gets this instance as its CameraSettings.
     */
    private void setupVideoCapturerForIndex(int cameraIndex) {
        Log.d(TAG, "getOrCreateVideoCapturer");
        //Set up video capturer
        PeerConnectionFactory factory = PeerConnectionFactoryManager.INSTANCE.getFactory();

        if (mVideoCapturer == null) {

            mVideoCapturer = createCapturerForIndex(cameraIndex);
            Log.d(TAG, "mVideoCapturer = " + mVideoCapturer);
            initializeVideoCapturer(factory);
        }
    }

    /**
     * Gives the new capturer a fresh texture helper and video source, disposing any left from an
     * earlier capturer.
     */
    private void initializeVideoCapturer(PeerConnectionFactory factory) {
        // Any helper and source left from an earlier capturer are disposed before new ones replace
        // them. releaseCamera leaves both alive, so this is where they are released.
        if(surfaceTextureHelper != null){
            surfaceTextureHelper.dispose();
        }
        if(mVideoSource != null){
            mVideoSource.dispose();
        }
        // The helper uses the shared EGL context, the same one that setLocalVideoView gives each
        // surface for rendering.
        surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", PhoneImpl.getEglBase().getEglBaseContext());
        mVideoSource = factory.createVideoSource(false);
        // The capturer delivers frames to the video source's observer; setupLocalVideo later wraps
        // that source in a track.
        mVideoCapturer.initialize(surfaceTextureHelper, mContext, mVideoSource.getCapturerObserver());
        if(mLocalVideoSurface instanceof VideoSurfaceImpl)
            ((VideoSurfaceImpl) mLocalVideoSurface).setMirrorInternal(mUsingFrontCamera);
    }

    /**
     * The mode is stored first so the capturer reads the new value when updateCameraSettings runs.
     * With no capturer, the value simply waits for the next one.
     */
    public void setFlashMode(int mode) {
        mFlashMode = mode;
        if (mVideoCapturer != null) {
            mVideoCapturer.updateCameraSettings();
        }
    }

    @Override
    public int getFlashMode() {
        return mFlashMode;
    }

    public void setFocusMode(int mode) {
        // Any value other than 3 or 4 throws before the field or the capturer is touched.
        if (mode != 3 && mode != 4) {
            throw new IllegalArgumentException("Unsupported focusMode");
        }

        mFocusMode = mode;
        if (mVideoCapturer != null) {
            mVideoCapturer.updateCameraSettings();
        }
    }

    @Override
    public int getFocusMode() {
        return mFocusMode;
    }

    public void setFocusArea(MeteringRectangle[] area) {
        // The array is kept as given, and null is accepted. getFocusArea returns this same
        // reference.
        mFocusArea = area;
        if (mVideoCapturer != null) {
            mVideoCapturer.updateCameraSettings();
        }
    }

    @Override
    public MeteringRectangle[] getFocusArea() {
        return mFocusArea;
    }

    boolean isUsingFrontCamera() {
        return mUsingFrontCamera;
    }

    void switchCamera(int cameraindex) {

        // A fresh enumerator is built on every call, so the index refers to the current device
        // list.
        CameraEnumerator enumerator = getCameraEnumerator();
        final String[] deviceNames = enumerator.getDeviceNames();

        // Only the upper bound is checked. A negative index fails at the array access below with
        // ArrayIndexOutOfBoundsException instead.
        if (cameraindex >= deviceNames.length) {
            throw new IllegalArgumentException("camera index out of range");
        }

        final String deviceName = deviceNames[cameraindex];

        // Without a capturer, the call only logs; the camera choice is not remembered for later.
        if (mVideoCapturer != null) {
            final CameraVideoCapturer.CameraSwitchHandler mCameraSwitchHandler = new CameraVideoCapturer.CameraSwitchHandler() {
                @Override
                public void onCameraSwitchDone(boolean isFrontCamera) {
                    // The front flag and mirroring are updated only when the switch completes. On
                    // error, both keep their old values.
                    mUsingFrontCamera = isFrontCamera;
                    if(mLocalVideoSurface instanceof VideoSurfaceImpl)
                        ((VideoSurfaceImpl) mLocalVideoSurface).setMirrorInternal(mUsingFrontCamera);
                    Log.d(TAG, "Camera switch complete, mUsingFrontCamera=" + mUsingFrontCamera);
                }

                @Override
                public void onCameraSwitchError(String s) {
                    Log.e(TAG, "Camera switch error: " + s);
                }
            };
            mVideoCapturer.switchCamera(mCameraSwitchHandler, deviceName);
        } else {
            Log.e(TAG, "Could not switch camera as video capturer is not yet instantiated");
        }
    }

    CameraEnumerator getCameraEnumerator() {
        final CameraEnumerator enumerator;
        // Camera2 is used whenever the device supports it, and Camera1 otherwise.
        if (!Camera2Enumerator.isSupported(mContext)) {
            Log.d(TAG, "Using camera1");
            enumerator = new Camera1Enumerator();
        } else {
            Log.d(TAG, "Using camera2");
            enumerator = new Camera2Enumerator(mContext);
        }
        return enumerator;
    }

    /**
     * Returns the first device facing the requested way. Example: useFrontCamera=true with only
     * back cameras means no match, so mUsingFrontCamera becomes false and deviceNames[0] is used.
     * With no devices at all, deviceNames[0] throws.
     */
    private CustomCameraCapturer createCapturer(boolean useFrontCamera) {

        final CameraEnumerator enumerator = getCameraEnumerator();
        final String[] deviceNames = enumerator.getDeviceNames();

        Log.d(TAG, "createCapturer(useFrontCamera=" + useFrontCamera + ")");
        // First, try to find a camera facing the desired way
        for (String deviceName : deviceNames) {
            if (useFrontCamera && enumerator.isFrontFacing(deviceName) ||
                    !useFrontCamera && enumerator.isBackFacing(deviceName)) {
                mUsingFrontCamera = useFrontCamera;
                Log.d(TAG, "createCapturer using desired face, mUsingFrontCamera=" + mUsingFrontCamera);
                return (CustomCameraCapturer) enumerator.createCapturer(deviceName, null);
            }
        }
        //Otherwise just use the first device
        mUsingFrontCamera = !useFrontCamera;
        Log.d(TAG, "createCapturer COULD NOT use desired face, mUsingFrontCamera=" + mUsingFrontCamera);
        return (CustomCameraCapturer) enumerator.createCapturer(deviceNames[0], null);
    }

    /**
     * cameraIndex is not range-checked here. Unlike createCapturer, it builds the capturer
     * directly and passes this instance so the flash and focus getters apply.
     */
    CustomCameraCapturer createCapturerForIndex(int cameraIndex) {

        Log.d(TAG, "createCapturerForIndex(CameraIndex=" + cameraIndex + ",");

        final CameraEnumerator enumerator = getCameraEnumerator();
        final String[] deviceNames = enumerator.getDeviceNames();

        // Try to open the camera specified by cameraIndex
        String devicename = deviceNames[cameraIndex];
        mUsingFrontCamera = enumerator.isFrontFacing(devicename);
        Log.d(TAG, "isFrontFacing=" + mUsingFrontCamera + ")");
        return new CustomCameraCapturer(devicename, enumerator, this);
    }

    /**
     * Only the first video track is removed and the capturer stopped and disposed. The video
     * source and texture helper stay until the next initializeVideoCapturer or
     * disposeVideoCapturer.
     */
    void releaseCamera() {
        Log.d(TAG, "releaseCamera()");

        if (mLocalStream != null && mLocalStream.videoTracks!=null && !mLocalStream.videoTracks.isEmpty()) {
            mLocalStream.removeTrack(mLocalStream.videoTracks.get(0));
        }
        if (mVideoCapturer != null) {
            Log.d(TAG, "Stopping capture");
            mVideoCapturer.stopCapture();
            mVideoCapturer.dispose();
            mVideoCapturer = null;
        }
    }

    /**
     * Video is built only when the stream has no video track. Otherwise the existing stream comes
     * back unchanged and cameraIndex is ignored.
     */
    MediaStream getOrCreateLocalVideoStream(int cameraIndex, PhoneImpl phone) {
        Log.d(TAG, "getOrCreateLocalVideoStream");

        PeerConnectionFactory factory = PeerConnectionFactoryManager.INSTANCE.getFactory();

        ensureLocalMediaStream();

        // Add local video source and track if not already existing
        if (mLocalStream.videoTracks.isEmpty()) {
            Log.d(TAG, "Opening camera " + cameraIndex);
            setupVideoCapturerForIndex(cameraIndex);
            // The format is worked out after the capturer exists but before the track is made; it
            // is applied to the capturer and then reported to the phone.
            mCaptureFormat = getVideoSourceMediaConstraints(phone);
            Log.d(TAG, "getOrCreateLocalVideoStream: mVideoCapturer=" + mVideoCapturer + ", mCaptureFormat=" + mCaptureFormat);
            setupLocalVideo(factory, phone);

            mVideoCapturer.changeCaptureFormat(mCaptureFormat.width,
                    mCaptureFormat.height,
                    mCaptureFormat.frameRate);

            phone.onVideoCaptureFormatChange(mCaptureFormat);

        }
        return mLocalStream;
    }


    /**
     * An existing audio track is reused. Only an empty stream gets a new source and track.
     */
    public MediaStream getOrCreateLocalAudioStream() {

        PeerConnectionFactory factory = PeerConnectionFactoryManager.INSTANCE.getFactory();

        ensureLocalMediaStream();

        // Add local audio source and track if not already existing
        if (mLocalStream.audioTracks.isEmpty()) {
            mAudioSource = factory.createAudioSource(new MediaConstraints());
            AudioTrack localAudioTrack =
                    factory.createAudioTrack(AUDIO_TRACK, mAudioSource);
            mLocalStream.addTrack(localAudioTrack);
            Log.d(TAG, "getOrCreateLocalAudioStream: mLocalStream=" + mLocalStream + ", AudioTrack=" + localAudioTrack);
        }

        return mLocalStream;
    }

    /**
     * For each medium: sending with no track adds one, and not sending removes the first track.
     * Removing the video track does not stop or dispose the capturer.
     */
    public void updateLocalStream(final PhoneImpl phone,
                                  final PeerConnectionFactory factory,
                                  final MediaDirection audioDirection,
                                  final MediaDirection videoDirection) {

        ensureLocalMediaStream();

        List<AudioTrack> localAudioTracks = mLocalStream.audioTracks;
        if (audioDirection.isSending()) {
            if (localAudioTracks.isEmpty()) {
                // A leftover source from an earlier track is disposed before a new one replaces
                // the field.
                if (mAudioSource != null) {
                    mAudioSource.dispose();
                }
                mAudioSource = factory.createAudioSource(new MediaConstraints());
                AudioTrack localAudioTrack =
                        factory.createAudioTrack(AUDIO_TRACK, mAudioSource);
                mLocalStream.addTrack(localAudioTrack);
            }
        }
        else if (!localAudioTracks.isEmpty()) {
            mLocalStream.removeTrack(localAudioTracks.get(0));
        }

        List<VideoTrack> localVideoTracks = mLocalStream.videoTracks;
        if (videoDirection.isSending()) {
            if (localVideoTracks.isEmpty()) {
                // Passing true makes a newly created capturer prefer a front camera.
                setupVideoCapturer(true);
                mCaptureFormat = getVideoSourceMediaConstraints(phone);
                setupLocalVideo(factory, phone);


                mVideoCapturer.changeCaptureFormat(mCaptureFormat.width,
                        mCaptureFormat.height,
                        mCaptureFormat.frameRate);

                phone.onVideoCaptureFormatChange(mCaptureFormat);
            }
        }
        else if (!localVideoTracks.isEmpty()) {
            mLocalStream.removeTrack(localVideoTracks.get(0));
        }
    }

    /**
     * Safe to call repeatedly; the stream is created only while the field is null.
     */
    private void ensureLocalMediaStream() {
        PeerConnectionFactory factory = PeerConnectionFactoryManager.INSTANCE.getFactory();

        if (mLocalStream == null) {
            mLocalStream = factory.createLocalMediaStream(MEDIA_STREAM_LABEL_LOCAL);
        }
    }

    private void setupLocalVideo(PeerConnectionFactory factory, PhoneImpl phone) {
        Log.d(TAG, "setupLocalVideo " + mLocalStream);

        if (mVideoCapturer != null) {
            // Normally initializeVideoCapturer has already made the source, so a new one is
            // created only when it is missing.
            if(mVideoSource == null){
                mVideoSource = factory.createVideoSource(false);
                Log.d(TAG, "factory.createVideoSource: result="+mVideoSource);
            }

            VideoTrack localVideoTrack = factory.createVideoTrack(VIDEO_TRACK, mVideoSource);
            Log.d(TAG, "factory.createVideoTrack: result="+localVideoTrack);

            // The stream can be cleared between setup steps; the track is then not added and no
            // renderer is attached.
            if (mLocalStream == null) {
                // Local stream has been cleared, bail
                return;
            }

            mLocalStream.addTrack(localVideoTrack);
            addLocalVideoRenderer();
        } else {
            Log.e(TAG, "Failed to create video capture device");
        }
    }

    /**
     * Plain holder for the width, height and frame rate passed to changeCaptureFormat and
     * onVideoCaptureFormatChange.
     */
    static class CaptureFormat {
        int width;
        int height;
        int frameRate;
    }

    /**
     * Combines the phone's closest supported resolution and frame rate. For example, 1280x720 and
     * 30 give width 1280, height 720, frameRate 30.
     */
    private CaptureFormat getVideoSourceMediaConstraints(PhoneImpl phone) {
        CaptureFormat mCaptureFormat = new CaptureFormat();
        PhoneVideoCaptureResolution captureResolution =phone.getClosestSupportedResolutionToPreferred();
        mCaptureFormat.width = captureResolution.getWidth();
        mCaptureFormat.height = captureResolution.getHeight();
        mCaptureFormat.frameRate = phone.getClosestSupportedFramerateToPreferred();
        return mCaptureFormat;
    }

    private void addLocalVideoRenderer() {
        Log.d(TAG, "addLocalVideoRenderer");

        // Without a surface, the track runs with no preview. setLocalVideoView attaches it once a
        // surface arrives.
        if (mLocalVideoSurface == null) {
            // Video surface is clearly not ready on the UI yet.
            Log.d(TAG, "UI local video view is null");
            return;
        }

        // Only the first video track is rendered, matching the single track that setupLocalVideo
        // adds.
        if (mLocalStream.videoTracks != null && mLocalStream.videoTracks.size() > 0) {
            VideoTrack vTrack = mLocalStream.videoTracks.get(0);
            if (vTrack != null) {
                Log.d(TAG, "Adding LOCAL video renderer " + mLocalStream.videoTracks.size());

                // Add the local video surface as a sink of the local video track.
                vTrack.addSink(mLocalVideoSurface);
                if(mLocalVideoSurface instanceof VideoSurfaceImpl)
                    ((VideoSurfaceImpl) mLocalVideoSurface).setMirrorInternal(mUsingFrontCamera);
            } else {
                Log.w(TAG, "the video track is null");
            }
        }
    }

    /**
     * Reads mLocalStream without a null check, so callers check it before calling.
     */
    private void removeLocalVideoRenderer() {
        Log.d(TAG, "removeLocalVideoRenderer");

        if (mLocalStream.videoTracks != null && mLocalStream.videoTracks.size() > 0) {
            VideoTrack vTrack = mLocalStream.videoTracks.get(0);

            if (vTrack != null) {
                vTrack.removeSink(mLocalVideoSurface);
            } else {
                Log.w(TAG, "the video track is null");
            }
        }
    }

    public void setLocalVideoView(VideoSurface videoSurface) {
        // Clearing the view detaches the old sink, destroys the old surface and forgets it.
        if (videoSurface == null && mLocalVideoSurface != null) {

            // Remove the previous local video surface.
            if (mLocalStream != null) {
                removeLocalVideoRenderer();
            }
            mLocalVideoSurface.destroy();
            mLocalVideoSurface = null;

        } else {
            // Add the local video surface.
            if (mLocalStream != null && mLocalVideoSurface != null) {
                // Remove the previous local video surface.
                removeLocalVideoRenderer();
            }

            mLocalVideoSurface = videoSurface;

            if (videoSurface != null) {
                videoSurface.setEndpoint(VideoSurface.Endpoint.LOCAL);
                EglBase.Context context = PhoneImpl.getEglBase().getEglBaseContext();
                videoSurface.init(context, null);

                if (mLocalStream != null) {
                    addLocalVideoRenderer();
                }
            }
        }
    }



    public void enableLocalAudio(boolean enable) {
        if (mLocalStream != null) {
            // Toggles every audio track in the stream. With no stream, nothing changes.
            for (AudioTrack audioTrack : mLocalStream.audioTracks) {
                Log.i(TAG, "setting audio track " + audioTrack.id() + " as " + (enable ? "enabled" : "disabled"));
                audioTrack.setEnabled(enable);
            }
        }
    }

    public void enableLocalVideo(boolean enable, PhoneImpl phone) {
        if (mLocalStream != null) {
            if(mVideoCapturer == null){
                setupLocalVideo(PeerConnectionFactoryManager.INSTANCE.getFactory(), phone);
            }

            // Enabling or disabling keeps the tracks in the stream; only whether they carry media
            // changes.
            for (VideoTrack videoTrack : mLocalStream.videoTracks) {
                Log.i(TAG, "setting video track " + videoTrack.id() + " as " + (enable ? "enabled" : "disabled"));
                videoTrack.setEnabled(enable);
            }
        }
    }


    void clearMediaStream() {
        // Drops only the reference: tracks, sources and the capturer stay as they are.
        mLocalStream = null;
    }

    public Map<String, Boolean> getLocalAudioEnabledState() {

        // The result is keyed by track id, and it is an empty map when there is no stream.
        final Map<String, Boolean> enableStates = new HashMap<>();

        if (mLocalStream != null) {
            for (AudioTrack audioTrack : mLocalStream.audioTracks) {
                Log.i(TAG, "getting audio track " + audioTrack.id() + " enabled state as " + (audioTrack.enabled()));

                enableStates.put(audioTrack.id(), audioTrack.enabled() ? Boolean.TRUE : Boolean.FALSE);
            }
        }

        return enableStates;
    }

    public void restoreLocalAudioEnabledState(final Map<String, Boolean> enableStates) {

        if (mLocalStream != null) {
            for (AudioTrack audioTrack : mLocalStream.audioTracks) {
                // Only tracks whose id is in the map are changed, so a map from
                // getLocalAudioEnabledState applies again to a recreated track that uses the same
                // AUDIO_TRACK label.
                if (enableStates.containsKey(audioTrack.id())) {
                    Log.i(TAG, "setting audio track ");
                    audioTrack.setEnabled(enableStates.get(audioTrack.id()));
                }
            }
        }
    }
}
