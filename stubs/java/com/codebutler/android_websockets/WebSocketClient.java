// Stand-in for com.codebutler.android_websockets.WebSocketClient (not served by any registry here). It hands the
// socket on to OkHttp's websocket: each connect() opens a new OkHttp websocket, its events go to the Listener, and a
// failure or a close that this client did not ask for is reported as onDisconnect (after onError for a failure).
package com.codebutler.android_websockets;

import com.htmlparser.BasicNameValuePair;

import java.net.URI;
import java.security.SecureRandom;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

public class WebSocketClient {

    public interface Listener {
        void onConnect();

        void onMessage(String message);

        void onMessage(byte[] data);

        void onDisconnect(int code, String reason);

        void onError(Exception error);
    }

    private static TrustManager trustManager;
    private static HostnameVerifier hostnameVerifier;

    private final URI uri;
    private final Listener listener;
    private final List<BasicNameValuePair> extraHeaders;

    /** The socket of the current connection; null when none is open or opening. */
    private WebSocket socket;
    private volatile boolean connected;

    public WebSocketClient(URI uri, Listener listener, List<BasicNameValuePair> extraHeaders) {
        this.uri = uri;
        this.listener = listener;
        this.extraHeaders = extraHeaders;
    }

    public static void setTrustManager(TrustManager tm) {
        trustManager = tm;
    }

    public static void setHostnameVerifier(HostnameVerifier verifier) {
        hostnameVerifier = verifier;
    }

    /** Opens a connection unless one is already open or opening. */
    public synchronized void connect() {
        if (socket != null) {
            return;
        }
        Request.Builder request = new Request.Builder().url(uri.toString());
        if (extraHeaders != null) {
            for (BasicNameValuePair header : extraHeaders) {
                request.header(header.getName(), header.getValue() == null ? "" : header.getValue());
            }
        }
        socket = buildClient().newWebSocket(request.build(), new Forwarder());
    }

    /** Closes the connection; no events are reported for it afterwards. */
    public synchronized void disconnect() {
        WebSocket current = socket;
        socket = null;
        connected = false;
        if (current != null) {
            current.close(1000, null);
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public synchronized void send(String message) {
        if (socket != null) {
            socket.send(message);
        }
    }

    private static OkHttpClient buildClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .readTimeout(0, TimeUnit.MILLISECONDS)
                .pingInterval(20, TimeUnit.SECONDS);
        if (trustManager instanceof X509TrustManager) {
            try {
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
                builder.sslSocketFactory(sslContext.getSocketFactory(), (X509TrustManager) trustManager);
            } catch (Exception e) {
                throw new IllegalStateException("Unable to use the trust manager", e);
            }
        }
        if (hostnameVerifier != null) {
            builder.hostnameVerifier(hostnameVerifier);
        }
        return builder.build();
    }

    /** True when the event comes from the current socket; ends that connection when it is closing. */
    private synchronized boolean isCurrent(WebSocket webSocket, boolean ending) {
        if (webSocket != socket) {
            return false;
        }
        if (ending) {
            socket = null;
            connected = false;
        }
        return true;
    }

    private class Forwarder extends WebSocketListener {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            if (isCurrent(webSocket, false)) {
                connected = true;
                listener.onConnect();
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            if (isCurrent(webSocket, false)) {
                listener.onMessage(text);
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            if (isCurrent(webSocket, false)) {
                listener.onMessage(bytes.toByteArray());
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(code, null);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            if (isCurrent(webSocket, true)) {
                listener.onDisconnect(code, reason);
            }
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            if (isCurrent(webSocket, true)) {
                listener.onError(t instanceof Exception ? (Exception) t : new Exception(t));
                // In the library, a plain connection error gives only onError, and onDisconnect
                // with code 0 comes only for an end of stream or an SSL error; this stub gives
                // onError and then onDisconnect for any failure of the current socket.
                listener.onDisconnect(0, String.valueOf(t.getMessage()));
            }
        }
    }
}
