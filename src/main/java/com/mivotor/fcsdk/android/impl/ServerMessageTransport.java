package com.mivotor.fcsdk.android.impl;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.codebutler.android_websockets.WebSocketClient;
import com.htmlparser.BasicNameValuePair;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.TrustManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manages a websocket to send and receive server messages. Cookies from the default cookie
 * handler are used on connect if enabled and defined.
 */
public class ServerMessageTransport implements WebSocketClient.Listener {

  private static final String COOKIE_HEADER = "Cookie";
  private static final String TAG = "ServerMessageTransport";

  /**
   * Delay in ms before each reconnect try. Seven tries wait 19500 ms in total before
   * onTransportFailed.
   */
  private static final int[] RECONNECT_PERIODS = {500, 1000, 2000, 4000, 4000, 4000, 4000};

  private static final int MULTIPART_MESSAGE_MINIMUM_SIZE = 700;
  /**
   * Kept below the 700 threshold to leave room for the multipart wrapper fields around each chunk.
   */
  private static final int MULTIPART_MESSAGE_CHUNK_SIZE = 500;

  private final StringBuilder multipartMessageBuilder = new StringBuilder();
  private final ReentrantLock connectAttemptLock = new ReentrantLock();
  private final URI uri;

  private int lastMultipartId;
  private int reconnectAttempt = 0;
  private boolean useCookies = false;
  private ServerMessageTransportListener listener;
  WebSocketClient webSocket;

  public ServerMessageTransport(final URI uri) {
    this.uri = uri;
  }

  private BasicNameValuePair getCookieHeaders(final URI uri) {
    // Expects the default CookieHandler to be a CookieManager. Returns null when cookies are off
    // or none match the URI.
    CookieManager cookieManager = (CookieManager) CookieManager.getDefault();
    if (cookieManager == null || !useCookies) {
      Log.d(TAG, "No default cookie handler has been defined");
    } else {
      CookieStore cookieStore = cookieManager.getCookieStore();

      List<HttpCookie> cookiesForUri = cookieStore.get(uri);
      if (cookiesForUri == null || cookiesForUri.isEmpty()) {
        Log.d(TAG, "Unable to retrieve any cookies");
      } else {
        StringBuilder sb = new StringBuilder();

        int i = 0;
        for (HttpCookie cookie : cookiesForUri) {
          if (i++ > 0) {
            // Cookies are joined with ';' into one Cookie header value.
            sb.append(';');
          }
          sb.append(cookie.toString());
        }

        return new BasicNameValuePair(COOKIE_HEADER, sb.toString());
      }
    }
    return null;
  }

  private List<BasicNameValuePair> getExtraHeaders(URI uri) {
    List<BasicNameValuePair> headers = new ArrayList<>();
    headers.add(new BasicNameValuePair("User-Agent", getUserAgentHeaderValue()));

    BasicNameValuePair cookies = getCookieHeaders(uri);
    if (cookies != null) {
      headers.add(cookies);
    }
    return headers;
  }

  private String getUserAgentHeaderValue() {
    String manufacturer = Build.MANUFACTURER;
    String model = Build.MODEL;
    String release = Build.VERSION.RELEASE;
    // Gives "<manufacturer> <model> with Android <release>".
    return new StringBuilder(manufacturer).append(" ").append(model).append(" with Android ")
        .append(release).toString();
  }

  /**
   * Sets the listener that should receive notifications when server messages arrive.
   *
   * @param listener the new listener
   */
  public void setListener(final ServerMessageTransportListener listener) {
    this.listener = listener;
  }

  /**
   * Opens the websocket. The new websocket will attempt to connect when this method is called, if
   * one is not already open.
   */
  public void open() {
    Log.d(TAG, "open " + uri.toASCIIString());

    // Does nothing while a socket exists, so the headers and cookies are fixed at open.
    // setUseCookies takes effect only on the next open after close.
    if (webSocket != null) {
      Log.d(TAG, "transport already open");
      return;
    }

    reconnectAttempt = 0; // Reset reconnect attempts
    webSocket = new WebSocketClient(uri, this, getExtraHeaders(uri));
    connect();
  }

  final void connect() {
    // Serializes connect calls from open and from scheduled reconnects.
    connectAttemptLock.lock();
    try {
      webSocket.connect();
    } finally {
      connectAttemptLock.unlock();
    }
  }

  /**
   * Sets whether this ServerMessageTransport instance uses cookies. Uses the default cookie handler
   * if set to true, none if set to false (the default).
   *
   * @param useCookies whether to use cookies
   */
  public void setUseCookies(boolean useCookies) {
    this.useCookies = useCookies;
  }

  /**
   * Sends a message.
   *
   * @param message the message to send
   */
  public boolean sendServerMessage(JSONObject message) {
    Log.d(TAG, "sendServerMessage: " + message.toString());

    // Do checks to see if it's worth attempting to send
    if (webSocket == null) {
      Log.d(TAG, "Cannot send message as transport closed");
      return false;
    }
    if (!webSocket.isConnected()) {
      Log.d(TAG, "Cannot send message as websocket is not open");
      return false;
    }

    // Send the message
    String messageString = message.toString();
    // Wrapped parts are sent directly on the socket, after the connected-socket checks above.
    if (messageString.length() > MULTIPART_MESSAGE_MINIMUM_SIZE) {
      sendMultipartServerMessage(messageString);
    } else {
      Log.d(TAG, "sendTextMessage");
      webSocket.send(messageString);
    }
    return true;
  }

  public void close() {
    Log.d(TAG, "close");
    if (webSocket != null) {
      webSocket.disconnect();
    }
    // Cleared so a later open builds a new client and sends are refused until then.
    webSocket = null;
  }

  private void sendMultipartServerMessage(String str) {
    Log.d(TAG, "sendMultipartServerMessage");
    ArrayList<String> subStrings = new ArrayList<>();
    while (str.length() > MULTIPART_MESSAGE_CHUNK_SIZE) {
      subStrings.add(str.substring(0, MULTIPART_MESSAGE_CHUNK_SIZE));
      str = str.substring(MULTIPART_MESSAGE_CHUNK_SIZE, str.length());
    }
    subStrings.add(str);

    int key = 1;
    int length = subStrings.size();
    for (String s : subStrings) {
      webSocket.send(ServerMessageBuilder.createMultipartMessage(key++, length, s).toString());
    }
  }

  @Override
  public void onConnect() {
    Log.d(TAG, "web socket connected");
    if (listener != null) {
      listener.onTransportOpened();
    }
  }

  @Override
  public void onMessage(String friendlyMessage) {
    Log.d(TAG, "Received: " + friendlyMessage);

    JSONArray messages = getMessages(friendlyMessage);
    // Any incoming frame, even one that cannot be parsed, restarts the backoff. onConnect does
    // not.
    reconnectAttempt = 0; // Reset reconnect attempts

    if (messages == null) {
      return;
    }

    for (int i = 0; i < messages.length(); i++) {
      try {
        JSONObject message = messages.getJSONObject(i);
        String type = message.getString(ServerMessageBuilder.MESSAGE_FIELD_TYPE);

        if (type.equals(ServerMessageBuilder.MESSAGE_TYPE_MULTIPART)) {
          onMultipartMessage(message);
        } else if (listener != null) {
          listener.onServerMessage(message);
        }
      } catch (JSONException e) {
        // A bad element is skipped, so the rest of the batch is still handled.
        continue;
      }
    }
  }

  /**
   * Accepts either a batch array or a single object, which is wrapped in a one-element array.
   */
  private JSONArray getMessages(String message) {
    try {
      return new JSONArray(message);
    } catch (JSONException e) {
      JSONArray array = new JSONArray();
      try {
        array.put(new JSONObject(message));
        return array;
      } catch (JSONException e2) {
        // Neither a JSON array nor a JSON object
        return null;
      }
    }
  }

  /**
   * Chunks must come in order. Part 1 always restarts the buffer, and a part out of sequence is
   * dropped.
   */
  private void onMultipartMessage(JSONObject message) throws JSONException {
    int key = message.getInt(ServerMessageBuilder.MESSAGE_FIELD_MUTIPART_ID);
    int length = message.getInt(ServerMessageBuilder.MESSAGE_FIELD_FINAL_MUTIPART_ID);
    String content =
        message.getString(ServerMessageBuilder.MESSAGE_FIELD_MULTIPART_CONTENT);

    // Clean StringBuilder if first chunk
    if (key == 1) {
      multipartMessageBuilder.setLength(0);
      multipartMessageBuilder.append(content);
      lastMultipartId = key;
    } else if (key == (lastMultipartId + 1)) { // 2nd, 3rd, 4th
      if (key == length) { // Final message
        multipartMessageBuilder.append(content);
        lastMultipartId = 0;
        // The joined text goes back through onMessage, so it may itself be an array or an object.
        onMessage(multipartMessageBuilder.toString());
      } else { // Other
        multipartMessageBuilder.append(content);
        lastMultipartId = key;
      }
    }
  }

  @Override
  public void onDisconnect(int closeCode, String s) {
    Log.d(TAG, "onDisconnect: " + closeCode + " - " + s);
    // Attempt numbers 0 to 6 index RECONNECT_PERIODS. After the seventh failure the listener is
    // told the transport failed.
    if (reconnectAttempt < RECONNECT_PERIODS.length) {
      reconnectAttempt++;
      scheduleReconnection(reconnectAttempt - 1);
    } else {
      if (listener != null) {
        listener.onTransportFailed();
      }
    }
  }

  private int getReconnectPeriod(int reconnect) {
    if (reconnect >= RECONNECT_PERIODS.length) {
      return -1;
    }
    return RECONNECT_PERIODS[reconnect];
  }

  private void scheduleReconnection(int reconnect) {
    int period = getReconnectPeriod(reconnect);
    if (period == -1) {
      Log.i(TAG, "Connection failed, not performing reconnection attempt " + reconnect);
      return;
    }

    Log.d(TAG, "Connection failed, performing reconnection attempt " + reconnect +
        " after " + period + "ms");
    if (listener != null) {
      listener.onTransportRetry(reconnect, period);
    }
    (new Handler(Looper.getMainLooper())).postDelayed(new ReconnectRunnable(this), period);
  }

  @Override
  public void onMessage(byte[] bytes) {
    // Binary messages are ignored
  }

  @Override
  public void onError(Exception e) {
    Log.e(TAG, "onError " + e, e);
  }

  /**
   * Sets the TrustManager used to verify server certificates when using SSL.
   *
   * @param trustManager a TrustManager for certificates that you have implemented
   */
  public void setTrustManager(TrustManager trustManager) {
    // This goes through WebSocketClient's static setter, not to this instance alone.
    WebSocketClient.setTrustManager(trustManager);
  }

  /**
   * Sets the HostnameVerifier used for SSL connections.
   *
   * @param verifier The verifier to set
   */
  public void setHostnameVerifier(HostnameVerifier verifier) {
    WebSocketClient.setHostnameVerifier(verifier);
  }
}
