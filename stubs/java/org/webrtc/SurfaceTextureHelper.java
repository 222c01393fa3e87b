// Stand-in for the WebRTC media engine (org.webrtc, not served here): the capture helper; here it only owns the capture thread that frames are made on.
package org.webrtc;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class SurfaceTextureHelper {
    final ScheduledExecutorService captureThread;

    private SurfaceTextureHelper(String threadName) {
        captureThread = Executors.newSingleThreadScheduledExecutor(runnable -> {
            Thread thread = new Thread(runnable, threadName);
            thread.setDaemon(true);
            return thread;
        });
    }

    public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
        return new SurfaceTextureHelper(threadName);
    }

    public void dispose() {
        captureThread.shutdownNow();
    }
}
