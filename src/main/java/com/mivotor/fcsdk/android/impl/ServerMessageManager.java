package com.mivotor.fcsdk.android.impl;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Owns a {@link ServerMessageTransport}: it sends messages on it and hands each incoming message to
 * the handler added for its type. Handlers and the transport listener are called on the main
 * thread.
 */
public class ServerMessageManager implements ServerMessageTransportListener {

  private static final String TAG = "ServerMessageManager";

  private final ServerMessageTransport transport;
  private final Map<String, ServerMessageHandler> handlers = new ConcurrentHashMap<>();
  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  private ServerMessageTransportListener transportListener;
  private volatile boolean open;

  public ServerMessageManager(ServerMessageTransport transport) {
    this.transport = transport;
    transport.setListener(this);
  }

  /** Receives the transport's open, retry and failure events; messages go to the handlers. */
  public void setTransportListener(ServerMessageTransportListener transportListener) {
    this.transportListener = transportListener;
  }

  /** A later handler for the same type replaces the earlier one. */
  public void addHandler(String type, ServerMessageHandler handler) {
    handlers.put(type, handler);
  }

  /** False if the transport is not connected, so the message was not sent. */
  public boolean sendServerMessage(JSONObject message) {
    return transport.sendServerMessage(message);
  }

  /** Whether the websocket is connected. */
  public boolean isOpen() {
    return open;
  }

  public void open() {
    transport.open();
  }

  public void close() {
    open = false;
    transport.close();
  }

  @Override
  public void onTransportOpened() {
    open = true;
    mainHandler.post(() -> {
      if (transportListener != null) {
        transportListener.onTransportOpened();
      }
    });
  }

  @Override
  public void onServerMessage(JSONObject message) {
    String type = message.optString(ServerMessageBuilder.MESSAGE_FIELD_TYPE);
    mainHandler.post(() -> {
      ServerMessageHandler handler = handlers.get(type);
      if (handler != null) {
        handler.onServerMessage(message);
      } else {
        Log.w(TAG, "No handler for server message " + type);
      }
    });
  }

  @Override
  public void onTransportRetry(int attempt, int delayMillis) {
    open = false;
    mainHandler.post(() -> {
      if (transportListener != null) {
        transportListener.onTransportRetry(attempt, delayMillis);
      }
    });
  }

  @Override
  public void onTransportFailed() {
    open = false;
    mainHandler.post(() -> {
      if (transportListener != null) {
        transportListener.onTransportFailed();
      }
    });
  }
}
