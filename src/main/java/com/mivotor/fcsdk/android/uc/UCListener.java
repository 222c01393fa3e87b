package com.mivotor.fcsdk.android.uc;

/**
 * Session events of a {@link UC}. They are delivered on the main thread.
 */
public interface UCListener {

  /** The gateway accepted the session; calls can now be made and received. */
  void onSessionStarted();

  /** The gateway refused the session, or could not be reached before the session started. */
  void onSessionNotStarted();

  /** The connection to a started session was lost and every retry failed. */
  void onConnectionLost();

  /**
   * The connection dropped and is tried again.
   *
   * @param attempt the number of this retry, from 1
   * @param delayMillis the wait before this retry
   */
  void onConnectionRetry(int attempt, long delayMillis);

  /** The connection to the session is back after a drop. */
  void onConnectionReestablished();

  /** The gateway reported an error that does not end the session. */
  void onGenericError(String errorMessage, String reason);

  /** The gateway reported a failure of its own; the session can no longer be used. */
  void onSystemFailure();
}
