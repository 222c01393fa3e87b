package com.mivotor.fcsdk.android.impl;

import android.os.AsyncTask;

/**
 * Connects the transport of a {@link ReconnectRunnable} again, off the main thread. Nothing is done
 * if the transport was closed while the retry waited.
 */
@SuppressWarnings("deprecation")
class ReconnectTask extends AsyncTask<Void, Void, Void> {

  private final ReconnectRunnable runnable;

  ReconnectTask(ReconnectRunnable runnable) {
    this.runnable = runnable;
  }

  @Override
  protected Void doInBackground(Void... params) {
    ServerMessageTransport transport = runnable.transport;
    if (transport.webSocket != null) {
      transport.connect();
    }
    return null;
  }
}
