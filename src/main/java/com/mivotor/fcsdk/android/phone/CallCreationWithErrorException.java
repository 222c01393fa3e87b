package com.mivotor.fcsdk.android.phone;

/**
 * Thrown by {@link Phone#createCall} when the call cannot be made.
 */
public class CallCreationWithErrorException extends Exception {
    public CallCreationWithErrorException(String message) {
        super(message);
    }
}
