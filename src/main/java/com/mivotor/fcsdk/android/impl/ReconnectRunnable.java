/*
 * Holds a transport so a delayed main-thread callback can start reconnect work as a background
 * task.
 */
package com.mivotor.fcsdk.android.impl;

import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

class ReconnectRunnable implements Runnable {

  final ServerMessageTransport transport;

  ReconnectRunnable(ServerMessageTransport transport) {
    this.transport = transport;
  }

  @Override
  public void run() {
    // Passes this runnable to ReconnectTask, which reaches the transport through the field.
    AsyncTaskInstrumentation.execute(new ReconnectTask(this), new Void[0]);
  }
}
