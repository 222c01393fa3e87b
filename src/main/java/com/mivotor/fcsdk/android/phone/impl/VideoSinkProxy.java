package com.mivotor.fcsdk.android.phone.impl;

import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

/**
 * A fixed sink for a video track that hands frames on to a sink that can be swapped or cleared.
 * Frames that arrive with no sink set are dropped.
 */
class VideoSinkProxy implements VideoSink {

    private VideoSink target;

    synchronized void setVideoSink(VideoSink target) {
        this.target = target;
    }

    @Override
    public synchronized void onFrame(VideoFrame frame) {
        if (target != null) {
            target.onFrame(frame);
        }
    }
}
