package com.mivotor.fcsdk.android.uc;

import android.content.Context;
import android.util.Log;

import com.mivotor.fcsdk.android.impl.UCImpl;

import java.net.URI;
import java.util.List;

/**
 * Makes {@link UC} sessions. The gateway's websocket address is read from the system property
 * {@value #GATEWAY_URL_PROPERTY}.
 */
public final class UCFactory {

  public static final String GATEWAY_URL_PROPERTY = "fcsdk.gateway.url";

  private static final String TAG = "UCFactory";

  private UCFactory() {
  }

  /**
   * @param sessionId the session the gateway issued for this client
   * @param stunUrls STUN servers for the calls' media, e.g. "stun:host:3478"
   * @return the session, not yet started, or null if no gateway address is set or it is not a
   *     valid URI
   */
  public static UC createUc(Context context, String sessionId, List<String> stunUrls,
      UCListener listener) {
    String gateway = System.getProperty(GATEWAY_URL_PROPERTY);
    if (gateway == null) {
      Log.e(TAG, "No gateway address set in " + GATEWAY_URL_PROPERTY);
      return null;
    }
    try {
      return new UCImpl(context, new URI(gateway), sessionId, stunUrls, listener);
    } catch (java.net.URISyntaxException e) {
      Log.e(TAG, "Invalid gateway address " + gateway, e);
      return null;
    }
  }
}
