package com.mivotor.fcsdk.android.impl;

import android.content.Context;
import android.util.Log;

import com.mivotor.fcsdk.android.SdkVersion;
import com.mivotor.fcsdk.android.phone.Call;
import com.mivotor.fcsdk.android.phone.Phone;
import com.mivotor.fcsdk.android.phone.impl.PhoneImpl;
import com.mivotor.fcsdk.android.uc.UC;
import com.mivotor.fcsdk.android.uc.UCListener;

import java.net.URI;
import java.util.List;

import org.json.JSONObject;

/**
 * A session over a {@link ServerMessageTransport} to the gateway. Each message is a JSON object
 * whose "type" names it; a frame holds one message or an array of them.
 * <ul>
 * <li>sent after every connect: SESSION_START {sessionId, sdkVersion}</li>
 * <li>answered by SESSION_STARTED {} or SESSION_NOT_STARTED {reason}</li>
 * <li>sent by stopSession: SESSION_END {sessionId}</li>
 * <li>from the gateway at any time: ERROR {message, reason}, SYSTEM_FAILURE {}</li>
 * </ul>
 * The call messages are described at {@code phone.impl.CallImpl}. The transport's retry schedule
 * maps to the listener: each retry is onConnectionRetry; SESSION_STARTED after a retry is
 * onConnectionReestablished; when every retry fails, onConnectionLost (or onSessionNotStarted if
 * the session never started).
 */
public class UCImpl extends ServerMessageListenerTargetImpl<UCListener> implements UC,
    ServerMessageTransportListener {

  private static final String TAG = "UCImpl";

  static final String MESSAGE_TYPE_SESSION_START = "SESSION_START";
  static final String MESSAGE_TYPE_SESSION_STARTED = "SESSION_STARTED";
  static final String MESSAGE_TYPE_SESSION_NOT_STARTED = "SESSION_NOT_STARTED";
  static final String MESSAGE_TYPE_SESSION_END = "SESSION_END";
  static final String MESSAGE_TYPE_ERROR = "ERROR";

  private final String sessionId;
  private final PhoneImpl phone;
  private boolean networkReachable = true;
  /** startSession was called and stopSession was not. */
  private boolean sessionWanted;
  /** The gateway has started the session at least once. */
  private boolean sessionStarted;
  /** The connection dropped since the session last started. */
  private boolean reconnecting;

  public UCImpl(Context context, URI gatewayUri, String sessionId, List<String> stunUrls,
      UCListener listener) {
    super(new ServerMessageManager(new ServerMessageTransport(gatewayUri)));
    this.sessionId = sessionId;
    addListener(listener);
    getServerMessageManager().setTransportListener(this);
    phone = new PhoneImpl(context, getServerMessageManager(), stunUrls);

    addHandler(MESSAGE_TYPE_SESSION_STARTED, message -> onSessionStartedMessage());
    addHandler(MESSAGE_TYPE_SESSION_NOT_STARTED, message -> {
      Log.w(TAG, "Session not started: " + message.optString("reason"));
      sessionWanted = false;
      getServerMessageManager().close();
      for (UCListener l : getListeners()) {
        l.onSessionNotStarted();
      }
    });
    addHandler(MESSAGE_TYPE_ERROR, message -> {
      for (UCListener l : getListeners()) {
        l.onGenericError(message.optString("message"), message.optString("reason"));
      }
    });
    addHandler(ServerMessageBuilder.MESSAGE_TYPE_SYSTEM_FAILURE, message -> {
      for (UCListener l : getListeners()) {
        l.onSystemFailure();
      }
    });
  }

  @Override
  public Phone getPhone() {
    return phone;
  }

  @Override
  public void setNetworkReachable(boolean reachable) {
    boolean cameBack = reachable && !networkReachable;
    networkReachable = reachable;
    if (cameBack && sessionWanted && !getServerMessageManager().isOpen()) {
      // Connect now rather than wait for the retry schedule (or after it gave up).
      getServerMessageManager().close();
      getServerMessageManager().open();
    }
  }

  @Override
  public void startSession() {
    if (sessionWanted) {
      return;
    }
    sessionWanted = true;
    if (networkReachable) {
      getServerMessageManager().open();
    }
  }

  @Override
  public void stopSession() {
    if (!sessionWanted) {
      return;
    }
    for (Call call : phone.getCurrentCalls()) {
      call.end();
    }
    sendServerMessage(
        ServerMessageBuilder.createMessageWithType(MESSAGE_TYPE_SESSION_END, "sessionId", sessionId));
    sessionWanted = false;
    sessionStarted = false;
    reconnecting = false;
    getServerMessageManager().close();
  }

  private void onSessionStartedMessage() {
    if (!sessionStarted) {
      sessionStarted = true;
      reconnecting = false;
      for (UCListener l : getListeners()) {
        l.onSessionStarted();
      }
    } else if (reconnecting) {
      reconnecting = false;
      for (UCListener l : getListeners()) {
        l.onConnectionReestablished();
      }
    }
  }

  @Override
  public void onTransportOpened() {
    if (sessionWanted) {
      sendServerMessage(ServerMessageBuilder.createMessageWithType(MESSAGE_TYPE_SESSION_START,
          "sessionId", sessionId, "sdkVersion", SdkVersion.SDK_VERSION_NUMBER));
    }
  }

  @Override
  public void onServerMessage(JSONObject message) {
    // Messages reach the handlers through the ServerMessageManager.
  }

  @Override
  public void onTransportRetry(int attempt, int delayMillis) {
    if (!sessionWanted) {
      return;
    }
    reconnecting = sessionStarted;
    for (UCListener l : getListeners()) {
      l.onConnectionRetry(attempt + 1, delayMillis);
    }
  }

  @Override
  public void onTransportFailed() {
    if (!sessionWanted) {
      return;
    }
    if (!sessionStarted) {
      sessionWanted = false;
      getServerMessageManager().close();
    }
    for (UCListener l : getListeners()) {
      if (sessionStarted) {
        l.onConnectionLost();
      } else {
        l.onSessionNotStarted();
      }
    }
  }
}
