/*
 * Stand-in for the New Relic Android agent, which no registry here serves. It keeps the
 * members the app calls; events and handled exceptions go to the log, since there is no
 * New Relic collector to send them to.
 */
package com.newrelic.agent.android;

import android.util.Log;

import java.util.Map;

public final class NewRelic {
    private static final String TAG = "NewRelic";

    private NewRelic() {
    }

    public static boolean recordCustomEvent(String eventType, Map<String, Object> eventAttributes) {
        Log.i(TAG, eventType + " " + eventAttributes);
        return true;
    }

    public static boolean recordHandledException(Throwable exception) {
        Log.w(TAG, "handled exception", exception);
        return true;
    }
}
