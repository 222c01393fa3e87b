package com.mivotor.fcsdk.android.phone;

/**
 * A call status with the message that came with it (null when there is none).
 */
public class CallStatusInfo {
    private final CallStatus callStatus;
    private final String message;

    public CallStatusInfo(CallStatus callStatus, String message) {
        this.callStatus = callStatus;
        this.message = message;
    }

    public CallStatus getCallStatus() {
        return callStatus;
    }

    public String getMessage() {
        return message;
    }
}
