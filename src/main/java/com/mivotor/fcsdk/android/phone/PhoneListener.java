package com.mivotor.fcsdk.android.phone;

/**
 * Events of a {@link Phone}, delivered on the main thread.
 */
public interface PhoneListener {

    /** A call came in; answer or end it. */
    void onIncomingCall(Call call);

    /** The local camera and microphone stream was made for a call. */
    void onLocalMediaStream();

    /** The camera started capturing with this setting. */
    void onCaptureSettingChange(PhoneVideoCaptureSetting captureSetting, int camera);
}
