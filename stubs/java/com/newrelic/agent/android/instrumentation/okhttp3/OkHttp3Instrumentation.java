/*
 * Stand-in for the New Relic Android agent's OkHttp 3 instrumentation, which no registry here
 * serves. The agent would record the request as it is built; there is no collector here, so it
 * only builds it.
 */
package com.newrelic.agent.android.instrumentation.okhttp3;

import okhttp3.Request;

public final class OkHttp3Instrumentation {
    private OkHttp3Instrumentation() {
    }

    public static Request build(Request.Builder builder) {
        return builder.build();
    }
}
