package com.mivotor.fcsdk.android.phone;

/**
 * Events of a {@link Call}, delivered on the main thread.
 */
public interface CallListener {

    void onStatusChanged(Call call, CallStatusInfo callStatusInfo);

    void onStatusChanged(Call call, CallStatus callStatus);

    /** An outgoing call failed before it was answered. */
    void onDialFailed(Call call, String reason, CallStatus callStatus);

    /** A call failed after it was answered. */
    void onCallFailed(Call call, String reason, CallStatus callStatus);

    /** Inbound media quality, 0 (none) to 100 (no packet lost). */
    void onInboundQualityChanged(Call call, int quality);

    void onRemoteMediaStream(Call call);

    void onMediaChangeRequested(Call call, boolean audioChanged, boolean videoChanged);

    void onRemoteDisplayNameChanged(Call call, String remoteDisplayName);

    void onRemoteHeld(Call call);

    void onRemoteUnheld(Call call);
}
