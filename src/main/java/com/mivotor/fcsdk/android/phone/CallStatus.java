package com.mivotor.fcsdk.android.phone;

/**
 * The stages of a call. An outgoing call goes SETUP, RINGING, MEDIA_PENDING, IN_CALL; an incoming
 * one starts at RINGING. ENDED and ERROR are final.
 */
public enum CallStatus {
    /** The call request is being sent. */
    SETUP,
    /** The other side is alerted. */
    RINGING,
    /** The call is answered and its media is connecting. */
    MEDIA_PENDING,
    /** Media flows. */
    IN_CALL,
    /** The call ended normally, from either side. */
    ENDED,
    /** The call failed. */
    ERROR
}
