package com.mivotor.fcsdk.android.uc;

import android.content.Context;
import android.util.Log;

import com.mivotor.fcsdk.android.impl.UCImpl;

import java.net.URI;
import java.util.List;

/**
 * Makes {@link UC} sessions. The gateway's websocket address is read from the system property
 * {@value #GATEWAY_URL_PROPERTY}, else {@value #DEFAULT_GATEWAY_URL}.
 */
public final class UCFactory {

  public static final String GATEWAY_URL_PROPERTY = "fcsdk.gateway.url";
  public static final String DEFAULT_GATEWAY_URL = "ws://127.0.0.1:8089/gateway";

  private static final String TAG = "UCFactory";

  private UCFactory() {
  }

  /**
   * @param sessionId the session the gateway issued for this client
   * @param stunUrls STUN servers for the calls' media, e.g. "stun:host:3478"
   * @return the session, not yet started, or null if the gateway address is not a valid URI
   */
  public static UC createUc(Context context, String sessionId, List<String> stunUrls,
      UCListener listener) {
    String gateway = System.getProperty(GATEWAY_URL_PROPERTY, DEFAULT_GATEWAY_URL);
    try {
      return new UCImpl(context, new URI(gateway), sessionId, stunUrls, listener);
    } catch (java.net.URISyntaxException e) {
      Log.e(TAG, "Invalid gateway address " + gateway, e);
      return null;
    }
  }
}
