package com.mivotor.fcsdk.android.impl;

import org.json.JSONObject;

/**
 * Events of a {@link ServerMessageTransport}, called on the socket's thread (retries may also come
 * from the main thread).
 */
public interface ServerMessageTransportListener {

  /** The websocket connected, first time or after a retry. */
  void onTransportOpened();

  /** A message arrived (multipart messages arrive joined). */
  void onServerMessage(JSONObject message);

  /**
   * The websocket dropped and is connected again after a delay.
   *
   * @param attempt the retry index, from 0
   * @param delayMillis the wait before the retry
   */
  void onTransportRetry(int attempt, int delayMillis);

  /** Every retry failed; the transport gives up. */
  void onTransportFailed();
}
