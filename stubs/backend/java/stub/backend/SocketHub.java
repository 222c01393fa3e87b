// Stand-in for the app's backend server, which can't be had here: the session-updates websocket.
package stub.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * Open session-update sockets per user. Frames for a user with no open socket wait in a queue
 * until one opens (DELETE api/me/session/updates empties it), and every open socket gets a
 * "--heartbeat--" text frame at a fixed rate.
 */
final class SocketHub {
    static final String HEARTBEAT = "--heartbeat--";
    private static final int MAX_PENDING = 200;

    private static final class Conn {
        final WebSocket ws;
        final String user, authId;

        Conn(WebSocket ws, String user, String authId) {
            this.ws = ws;
            this.user = user;
            this.authId = authId;
        }
    }

    private final Map<String, List<Conn>> open = new LinkedHashMap<>();
    private final Map<String, List<String>> pending = new LinkedHashMap<>();
    private final List<String> sentLog = new ArrayList<>();
    private ScheduledExecutorService heartbeats;
    private long heartbeatMillis = 2000;

    synchronized void start(long millis) {
        heartbeatMillis = millis;
        if (heartbeats != null) heartbeats.shutdownNow();
        heartbeats = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "backend-stub-heartbeat");
            t.setDaemon(true);
            return t;
        });
        if (millis > 0) heartbeats.scheduleAtFixedRate(this::heartbeat, millis, millis, TimeUnit.MILLISECONDS);
    }

    synchronized long heartbeatMillis() {
        return heartbeatMillis;
    }

    /** Sends one heartbeat frame to every open socket now. */
    synchronized void heartbeat() {
        for (List<Conn> conns : open.values()) for (Conn c : conns) c.ws.send(HEARTBEAT);
    }

    synchronized void stop() {
        if (heartbeats != null) heartbeats.shutdownNow();
        heartbeats = null;
        for (List<Conn> conns : open.values()) for (Conn c : conns) c.ws.close(1001, "server stopping");
        open.clear();
        pending.clear();
    }

    /** A listener bound to the user and login that opened the socket. */
    WebSocketListener listener(String username, String authId) {
        String key = username.toLowerCase();
        return new WebSocketListener() {
            @Override
            public void onOpen(WebSocket ws, Response response) {
                synchronized (SocketHub.this) {
                    open.computeIfAbsent(key, k -> new ArrayList<>()).add(new Conn(ws, key, authId));
                    List<String> queued = pending.remove(key);
                    if (queued != null) queued.forEach(ws::send);
                }
            }

            @Override
            public void onClosing(WebSocket ws, int code, String reason) {
                ws.close(1000, null);
                forget(ws);
            }

            @Override
            public void onClosed(WebSocket ws, int code, String reason) {
                forget(ws);
            }

            @Override
            public void onFailure(WebSocket ws, Throwable t, Response response) {
                forget(ws);
            }
        };
    }

    private synchronized void forget(WebSocket ws) {
        for (List<Conn> conns : open.values()) conns.removeIf(c -> c.ws == ws);
    }

    /** Sends a JSON frame to the user's open sockets, or queues it until one opens. */
    synchronized void push(String username, Map<String, Object> frame) {
        String key = username.toLowerCase(), text = Json.writeObject(frame);
        if (sentLog.size() >= 1000) sentLog.remove(0);
        sentLog.add(key + " " + text);
        List<Conn> conns = open.get(key);
        if (conns == null || conns.isEmpty()) {
            List<String> queue = pending.computeIfAbsent(key, k -> new ArrayList<>());
            if (queue.size() >= MAX_PENDING) queue.remove(0);
            queue.add(text);
        } else {
            for (Conn c : conns) c.ws.send(text);
        }
    }

    synchronized int clearPending(String username) {
        List<String> dropped = pending.remove(username.toLowerCase());
        return dropped == null ? 0 : dropped.size();
    }

    /** Closes the sockets opened under one login, when it logs out. */
    synchronized void closeForAuth(String authId) {
        for (List<Conn> conns : open.values()) {
            conns.removeIf(c -> {
                if (!authId.equals(c.authId)) return false;
                c.ws.close(1000, "logged out");
                return true;
            });
        }
    }

    synchronized int openCount(String username) {
        List<Conn> conns = open.get(username.toLowerCase());
        return conns == null ? 0 : conns.size();
    }

    synchronized Map<String, Object> snapshot() {
        Map<String, Object> counts = new LinkedHashMap<>(), queued = new LinkedHashMap<>();
        open.forEach((k, v) -> counts.put(k, v.size()));
        pending.forEach((k, v) -> queued.put(k, v.size()));
        return Json.map("open_sockets", counts, "pending_frames", queued, "frames_sent", new ArrayList<>(sentLog));
    }
}
