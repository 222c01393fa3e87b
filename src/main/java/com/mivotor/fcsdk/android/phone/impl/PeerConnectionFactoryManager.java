/*
 * Holds the single process-wide PeerConnectionFactory in an enum singleton. initFactory builds it
 * lazily on the first call: it initialises the WebRTC library with the given context, then builds
 * the factory with video encoder and decoder factories bound to PhoneImpl's shared EGL context,
 * the same context used for rendering. Later calls return the same instance and ignore their
 * context. getFactory only reads the instance and throws until initFactory has run.
 */
package com.mivotor.fcsdk.android.phone.impl;

import android.content.Context;

import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.EglBase;
import org.webrtc.PeerConnectionFactory;

/**
 * A Manager class to manage an instance of a PeerConnectionFactory
 */
public enum PeerConnectionFactoryManager {
    INSTANCE;

    private PeerConnectionFactory factory = null;

    PeerConnectionFactory initFactory(Context applicationContext) {
        if (factory == null) {
            PeerConnectionFactory.InitializationOptions initializationOptions =
                    PeerConnectionFactory.InitializationOptions.builder(applicationContext)
                            .setFieldTrials("")
                            .createInitializationOptions();

            PeerConnectionFactory.initialize(initializationOptions);

            PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();

            EglBase.Context eglBaseContext = PhoneImpl.getEglBase().getEglBaseContext();

            factory = PeerConnectionFactory.builder()
                    .setOptions(options)
                    .setVideoEncoderFactory(new DefaultVideoEncoderFactory(eglBaseContext, true, false))
                    .setVideoDecoderFactory(new DefaultVideoDecoderFactory(eglBaseContext))
                    .createPeerConnectionFactory();
        }

        return factory;
    }

    PeerConnectionFactory getFactory(){
        if(this.factory==null) {
            throw new IllegalStateException("PeerConnectionFactoryManager has not been initialised");
        }
        return this.factory;
    }

    static PeerConnectionFactoryManager getInstance(){
        return INSTANCE;
    }
}
