package com.mivotor.fcsdk.android.impl;

import org.json.JSONObject;

/**
 * Handles the server messages of one type, on the main thread.
 */
public interface ServerMessageHandler {

  void onServerMessage(JSONObject message);
}
