package com.mivotor.fcsdk.android.phone;

/**
 * Whether a call sends and/or receives one kind of media (audio or video).
 */
public enum MediaDirection {
    NONE(false, false),
    SEND_ONLY(true, false),
    RECEIVE_ONLY(false, true),
    SEND_AND_RECEIVE(true, true);

    private final boolean sending;
    private final boolean receiving;

    MediaDirection(boolean sending, boolean receiving) {
        this.sending = sending;
        this.receiving = receiving;
    }

    public boolean isSending() {
        return sending;
    }

    public boolean isReceiving() {
        return receiving;
    }
}
