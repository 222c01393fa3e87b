// Stand-in for the WebRTC media engine (org.webrtc, not served here): a plain EGL holder; no GL is used, frames are drawn on the surface's canvas.
package org.webrtc;

public interface EglBase {

    interface Context {
    }

    Context getEglBaseContext();

    static EglBase create() {
        return new EglBase() {
            private final Context context = new Context() {
            };

            @Override
            public Context getEglBaseContext() {
                return context;
            }
        };
    }
}
