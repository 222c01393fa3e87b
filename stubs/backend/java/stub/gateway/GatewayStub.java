// Stand-in for the calling gateway that the calling SDK's session transport (com.mivotor.fcsdk.android) talks to,
// which can't be had here: a small working gateway on loopback, a websocket at /gateway speaking the SDK's JSON
// messages (see UCImpl and CallImpl), with multipart framing for messages over 700 characters.
package stub.gateway;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import stub.backend.BackendStub;

/**
 * The gateway stand-in. It starts the sessions the app opens (SESSION_START), carries offers,
 * answers and candidates both ways, answers the app's calls to the addresses it can reach and
 * records the calls, their DTMF tones and the frames received. When it follows a
 * {@link BackendStub}, it places a call to the app from each interpreter leg that joins a call
 * (from the interpreter's username, to the session holding that call's media token) and can reach
 * "sip:" + call_address of every live leg of that call.
 */
public final class GatewayStub {
    private static final Logger SERVER_LOG = Logger.getLogger(MockWebServer.class.getName());
    private static final int MULTIPART_MINIMUM_SIZE = 700;
    private static final int MULTIPART_CHUNK_SIZE = 500;

    private final Object lock = new Object();
    private final BackendStub backend;
    private MockWebServer server;
    private ScheduledExecutorService watcher;
    /** Session id to the socket it runs on now; ended sessions keep a null socket. */
    private final Map<String, WebSocket> sessions = new LinkedHashMap<>();
    private final Set<String> endedSessions = new HashSet<>();
    private final Map<String, Map<String, Object>> calls = new LinkedHashMap<>();
    private final Set<String> parties = new HashSet<>();
    /** Interpreter legs already called, as "media token/leg id". */
    private final Set<String> calledLegs = new HashSet<>();
    private final List<String> frames = new ArrayList<>();

    public GatewayStub() {
        this(null);
    }

    public GatewayStub(BackendStub backend) {
        this.backend = backend;
    }

    /** Starts on 127.0.0.1 (port 0 picks a free one) and returns the websocket address. */
    public String start(int port) throws IOException {
        synchronized (lock) {
            SERVER_LOG.setLevel(Level.WARNING);
            server = new MockWebServer();
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    return "/gateway".equals(request.getPath())
                            ? new MockResponse().withWebSocketUpgrade(new Connection())
                            : new MockResponse().setResponseCode(404);
                }
            });
            server.start(InetAddress.getByName("127.0.0.1"), port);
            if (backend != null) {
                watcher = Executors.newSingleThreadScheduledExecutor();
                watcher.scheduleWithFixedDelay(this::followBackend, 100, 100, TimeUnit.MILLISECONDS);
            }
            return url();
        }
    }

    public String start() throws IOException {
        return start(0);
    }

    public String url() {
        synchronized (lock) {
            return "ws://127.0.0.1:" + server.getPort() + "/gateway";
        }
    }

    /** Closes every socket and stops serving. */
    public void stop() throws IOException {
        MockWebServer stopping;
        synchronized (lock) {
            if (watcher != null) watcher.shutdownNow();
            dropConnections();
            stopping = server;
            server = null;
        }
        // Outside the lock: the sockets' threads take it as they close.
        if (stopping != null) stopping.shutdown();
    }

    /** Cuts every open socket, as a network drop would; sessions stay and may connect again. */
    public void dropConnections() {
        synchronized (lock) {
            for (Map.Entry<String, WebSocket> e : sessions.entrySet()) {
                if (e.getValue() != null) e.getValue().close(1001, "Dropped");
            }
        }
    }

    /** An address this gateway answers calls to. */
    public void addParty(String address) {
        synchronized (lock) {
            parties.add(address);
        }
    }

    /** Calls the app's session from an address; returns the call id. */
    public String placeCall(String sessionId, String from, String displayName) {
        synchronized (lock) {
            String callId = UUID.randomUUID().toString();
            Map<String, Object> call = newCall(callId, sessionId, "incoming", from);
            call.put("status", "RINGING");
            String offer = sdp(new String[]{"audio", "video"}, new String[]{"sendrecv", "sendrecv"});
            send(sessionId, message("CALL_INCOMING", "callId", callId, "from", from, "displayName", displayName,
                    "sdp", offer));
            sendCandidates(sessionId, callId, 2);
            return callId;
        }
    }

    /** Sends one raw frame to a session's socket. */
    public void sendFrame(String sessionId, String frame) {
        synchronized (lock) {
            WebSocket socket = sessions.get(sessionId);
            if (socket != null) socket.send(frame);
        }
    }

    /** Whether the session is started and its socket open. */
    public boolean isConnected(String sessionId) {
        synchronized (lock) {
            return sessions.get(sessionId) != null;
        }
    }

    public boolean isEnded(String sessionId) {
        synchronized (lock) {
            return endedSessions.contains(sessionId);
        }
    }

    /** The calls, oldest first: callId, sessionId, direction, address, status, dtmf, reason. */
    public List<Map<String, Object>> calls() {
        synchronized (lock) {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : calls.values()) out.add(new LinkedHashMap<>(c));
            return out;
        }
    }

    public Map<String, Object> call(String callId) {
        synchronized (lock) {
            Map<String, Object> c = calls.get(callId);
            return c == null ? null : new LinkedHashMap<>(c);
        }
    }

    /** Every frame received, in order, as sent. */
    public List<String> frames() {
        synchronized (lock) {
            return new ArrayList<>(frames);
        }
    }

    // ------------------------------------------------------------------ messages

    /** One socket: its multipart buffer and the session it carries. */
    private final class Connection extends WebSocketListener {
        final StringBuilder parts = new StringBuilder();
        int lastPart;
        String sessionId;

        @Override
        public void onMessage(WebSocket socket, String text) {
            synchronized (lock) {
                frames.add(text);
                try {
                    JSONArray batch = text.trim().startsWith("[") ? new JSONArray(text) : new JSONArray().put(new JSONObject(text));
                    for (int i = 0; i < batch.length(); i++) handle(socket, batch.getJSONObject(i));
                } catch (JSONException e) {
                    // Not a message: ignored, as the SDK ignores such frames.
                }
            }
        }

        @Override
        public void onClosing(WebSocket socket, int code, String reason) {
            socket.close(code, null);
            gone(socket);
        }

        @Override
        public void onFailure(WebSocket socket, Throwable t, Response response) {
            gone(socket);
        }

        private void gone(WebSocket socket) {
            synchronized (lock) {
                if (sessionId != null && sessions.get(sessionId) == socket) sessions.put(sessionId, null);
            }
        }

        private void handle(WebSocket socket, JSONObject m) throws JSONException {
            String callId = m.optString("callId");
            Map<String, Object> call = calls.get(callId);
            switch (m.optString("type")) {
                case "MULTIPART": {
                    int id = m.getInt("multipartID");
                    if (id == 1) {
                        parts.setLength(0);
                    } else if (id != lastPart + 1) {
                        return;
                    }
                    parts.append(m.getString("content"));
                    lastPart = id;
                    if (id == m.getInt("finalMultipartID")) {
                        lastPart = 0;
                        handle(socket, new JSONObject(parts.toString()));
                    }
                    return;
                }
                case "SESSION_START":
                    String id = m.optString("sessionId");
                    if (id.isEmpty() || endedSessions.contains(id)) {
                        socket.send(message("SESSION_NOT_STARTED", "reason", "No such session").toString());
                        return;
                    }
                    sessionId = id;
                    sessions.put(id, socket);
                    send(id, message("SESSION_STARTED"));
                    return;
                case "SESSION_END":
                    sessions.put(m.optString("sessionId"), null);
                    endedSessions.add(m.optString("sessionId"));
                    for (Map<String, Object> c : calls.values()) {
                        if (c.get("sessionId").equals(m.optString("sessionId")) && !"ENDED".equals(c.get("status"))) {
                            c.put("status", "ENDED");
                        }
                    }
                    return;
                case "CALL_START":
                    call = newCall(callId, sessionId, "outgoing", m.optString("to"));
                    String name = reachable(sessionId, m.optString("to"));
                    if (name == null) {
                        call.put("status", "FAILED");
                        call.put("reason", "No party at " + m.optString("to"));
                        send(sessionId, message("CALL_FAILED", "callId", callId, "reason", call.get("reason")));
                        return;
                    }
                    send(sessionId, message("CALL_RINGING", "callId", callId));
                    String[][] offer = sections(m.optString("sdp"));
                    for (int i = 0; i < offer[1].length; i++) offer[1][i] = reverse(offer[1][i]);
                    call.put("status", "ANSWERED");
                    send(sessionId, message("CALL_ANSWER", "callId", callId, "sdp", sdp(offer[0], offer[1]),
                            "displayName", name));
                    sendCandidates(sessionId, callId, offer[0].length);
                    return;
                case "CALL_ANSWER":
                    if (call != null && "RINGING".equals(call.get("status"))) call.put("status", "ANSWERED");
                    return;
                case "CALL_CANDIDATE":
                    if (call != null) call.put("candidates", (Integer) call.get("candidates") + 1);
                    return;
                case "CALL_DTMF":
                    if (call != null) call.put("dtmf", call.get("dtmf") + m.optString("tones"));
                    return;
                case "CALL_END":
                    if (call != null) {
                        call.put("status", "ENDED");
                        call.put("reason", m.optString("reason", null));
                    }
                    return;
                default:
                    socket.send(message("ERROR", "message", "Unknown message", "reason", m.optString("type")).toString());
            }
        }
    }

    private Map<String, Object> newCall(String callId, String sessionId, String direction, String address) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("callId", callId);
        c.put("sessionId", sessionId);
        c.put("direction", direction);
        c.put("address", address);
        c.put("status", "SETUP");
        c.put("dtmf", "");
        c.put("candidates", 0);
        c.put("reason", null);
        calls.put(callId, c);
        return c;
    }

    /** The display name of the party at this address, or null if the gateway can't reach it. */
    private String reachable(String sessionId, String address) {
        if (parties.contains(address)) return address;
        Map<String, Object> session = backendCall(sessionId);
        if (session == null) return null;
        for (Object o : (List<?>) session.get("legs")) {
            Map<?, ?> leg = (Map<?, ?>) o;
            if (address.equals("sip:" + leg.get("call_address"))) {
                return leg.get("display_text") == null ? address : String.valueOf(leg.get("display_text"));
            }
        }
        return null;
    }

    /** The backend's active call holding this media token, or null. */
    private Map<String, Object> backendCall(String mediaToken) {
        if (backend == null || mediaToken == null) return null;
        Map<String, Object> snapshot;
        try {
            snapshot = backend.snapshot();
        } catch (RuntimeException e) {
            return null; // not started, or stopped
        }
        for (Object o : (List<?>) snapshot.get("sessions")) {
            @SuppressWarnings("unchecked")
            Map<String, Object> s = (Map<String, Object>) o;
            if (mediaToken.equals(s.get("media_token"))) return s;
        }
        return null;
    }

    /** Calls the app from every interpreter leg that joined a call whose media session is started here. */
    private void followBackend() {
        synchronized (lock) {
            for (Map.Entry<String, WebSocket> e : sessions.entrySet()) {
                if (e.getValue() == null) continue;
                Map<String, Object> s = backendCall(e.getKey());
                if (s == null) continue;
                for (Object o : (List<?>) s.get("legs")) {
                    Map<?, ?> leg = (Map<?, ?>) o;
                    Map<?, ?> user = (Map<?, ?>) leg.get("user");
                    if ("IN".equals(leg.get("type")) && user != null && calledLegs.add(e.getKey() + "/" + leg.get("id"))) {
                        placeCall(e.getKey(), String.valueOf(user.get("username")), (String) leg.get("display_text"));
                    }
                }
            }
        }
    }

    private void sendCandidates(String sessionId, String callId, int lines) {
        for (int i = 0; i < lines; i++) {
            send(sessionId, message("CALL_CANDIDATE", "callId", callId, "candidate",
                    "candidate:1 1 udp 2122260223 127.0.0.1 " + (40000 + i) + " typ host", "sdpMid", String.valueOf(i),
                    "sdpMLineIndex", i));
        }
    }

    /** Sends a message on the session's socket, in 500-character parts when it is over 700. */
    private void send(String sessionId, JSONObject message) {
        WebSocket socket = sessions.get(sessionId);
        if (socket == null) return;
        String text = message.toString();
        if (text.length() <= MULTIPART_MINIMUM_SIZE) {
            socket.send(text);
            return;
        }
        int count = (text.length() + MULTIPART_CHUNK_SIZE - 1) / MULTIPART_CHUNK_SIZE;
        for (int i = 0; i < count; i++) {
            String part = text.substring(i * MULTIPART_CHUNK_SIZE, Math.min(text.length(), (i + 1) * MULTIPART_CHUNK_SIZE));
            socket.send(message("MULTIPART", "multipartID", i + 1, "finalMultipartID", count, "content", part).toString());
        }
    }

    private static JSONObject message(String type, Object... props) {
        try {
            JSONObject m = new JSONObject().put("type", type);
            for (int i = 0; i < props.length; i += 2) m.put((String) props[i], props[i + 1]);
            return m;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The media lines of an SDP: their kinds and directions. */
    private static String[][] sections(String sdp) {
        List<String> kinds = new ArrayList<>();
        List<String> directions = new ArrayList<>();
        for (String line : sdp.split("\r?\n")) {
            if (line.startsWith("m=")) {
                kinds.add(line.substring(2).split(" ")[0]);
                directions.add("sendrecv");
            } else if (!kinds.isEmpty() && line.matches("a=(sendrecv|sendonly|recvonly|inactive)")) {
                directions.set(directions.size() - 1, line.substring(2));
            }
        }
        return new String[][]{kinds.toArray(new String[0]), directions.toArray(new String[0])};
    }

    private static String reverse(String direction) {
        return direction.equals("sendonly") ? "recvonly" : direction.equals("recvonly") ? "sendonly" : direction;
    }

    private static String sdp(String[] kinds, String[] directions) {
        String ufrag = UUID.randomUUID().toString().substring(0, 8);
        StringBuilder sdp = new StringBuilder("v=0\r\no=gateway 1 1 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
        for (int i = 0; i < kinds.length; i++) {
            boolean audio = kinds[i].equals("audio");
            sdp.append("m=").append(kinds[i]).append(" 9 UDP/TLS/RTP/SAVPF ").append(audio ? "111" : "96").append("\r\n")
                    .append("c=IN IP4 0.0.0.0\r\na=mid:").append(i).append("\r\na=ice-ufrag:").append(ufrag)
                    .append("\r\na=").append(directions[i]).append("\r\n")
                    .append(audio ? "a=rtpmap:111 opus/48000/2\r\n" : "a=rtpmap:96 VP8/90000\r\n");
        }
        return sdp.toString();
    }
}
