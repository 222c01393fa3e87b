package com.mivotor.fcsdk.android.phone;

/**
 * One call of the {@link Phone}.
 */
public interface Call {

    String getRemoteAddress();

    /** The other side's name as the gateway gave it, else null. */
    String getRemoteDisplayName();

    String getCallId();

    void addListener(CallListener listener);

    void removeListener(CallListener listener);

    /** Answers an incoming call with these media directions. */
    void answer(MediaDirection audioDirection, MediaDirection videoDirection);

    void end();

    /** Shows the call's remote video in this surface; null removes it. */
    void setVideoView(VideoSurface videoSurface);

    /**
     * Sends DTMF tones ("0"-"9", "*", "#") to the other side.
     *
     * @param localPlayback whether to play the tones on this device too
     */
    void playDTMFCode(String code, boolean localPlayback);
}
