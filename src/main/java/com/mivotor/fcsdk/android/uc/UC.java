package com.mivotor.fcsdk.android.uc;

import com.mivotor.fcsdk.android.phone.Phone;

/**
 * A session with the calling gateway, made by {@link UCFactory}. Its {@link Phone} makes and takes
 * the calls of the session.
 */
public interface UC {

  Phone getPhone();

  /**
   * Tells the session whether the device has a network. While it has none, a session start waits;
   * when the network comes back, a dropped connection is tried again at once.
   */
  void setNetworkReachable(boolean reachable);

  /** Connects to the gateway and starts the session; the listener hears the outcome. */
  void startSession();

  /** Ends the calls and the session and closes the connection. */
  void stopSession();
}
