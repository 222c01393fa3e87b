package com.mivotor.fcsdk.android.impl;

import org.json.JSONObject;

/**
 * Abstract implementation of ServerMessageListenerTarget which provides convenience methods for
 * adding server message handlers and sending server messages.
 */
public abstract class ServerMessageListenerTargetImpl<ListenerType> extends
    ListenerTargetImpl<ListenerType> {

  /**
   * Handlers and outgoing messages all go through this manager.
   */
  private final ServerMessageManager serverMessageManager;

  /**
   * Subclasses get their server messaging from the manager passed in here rather than creating
   * their own.
   */
  public ServerMessageListenerTargetImpl(ServerMessageManager serverMessageManager) {
    this.serverMessageManager = serverMessageManager;
  }

  protected ServerMessageManager getServerMessageManager() {
    return this.serverMessageManager;
  }

  protected void addHandler(String type, ServerMessageHandler handler) {
    serverMessageManager.addHandler(type, handler);
  }

  protected void sendServerMessage(JSONObject message) {
    serverMessageManager.sendServerMessage(message);
  }
}
