// Stand-in for the app's backend server, which can't be had here: a small working replacement
// that serves the app's REST calls and session-updates websocket from in-memory state, on loopback.
package stub.backend;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * The backend stand-in. {@link #start()} serves on 127.0.0.1 and returns the base URL; the
 * public control methods (and POST /stub/... endpoints) play the interpreter's side of a call.
 * Control methods that take a username act on that user's active call; a null username means the
 * newest active call of anyone. They throw IllegalStateException when there is no such call.
 */
public final class BackendStub {
    private static final SecureRandom RANDOM = new SecureRandom();
    /** Kept so the level set on it sticks: MockWebServer logs every request at INFO otherwise. */
    private static final Logger SERVER_LOG = Logger.getLogger(MockWebServer.class.getName());
    private static final Set<String> UNSAFE = Set.of("POST", "PUT", "PATCH", "DELETE");
    private static final String MAINTENANCE_MESSAGE =
            "Sorry, we're performing some planned maintenance at the moment. We'll be back shortly.";

    private final Object lock = new Object();
    private MockWebServer server;
    private volatile Store store;
    private final SocketHub hub = new SocketHub();
    private volatile boolean maintenance;
    private long heartbeatMillis = 2000;
    private int accepts;

    /** Thrown by handlers; becomes an HTTP error answer. */
    private static final class HttpError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        final Map<String, Object> body;

        HttpError(int code, String message) {
            this(code, Json.map("message", message, "error", message, "detail", message));
        }

        HttpError(int code, Map<String, Object> body) {
            super(String.valueOf(body.get("message")));
            this.code = code;
            this.body = body;
        }
    }

    /** One incoming request, with its caller once authenticated. */
    private static final class Req {
        RecordedRequest raw;
        String method, path, body;
        HttpUrl url;
        final Map<String, String> cookies = new LinkedHashMap<>();
        Store.User user;
        String authId;

        String query(String name) {
            return url.queryParameter(name);
        }
    }

    // ------------------------------------------------------------------ lifecycle

    public String start() throws IOException {
        return start(0);
    }

    /** Starts on 127.0.0.1 at the port (0 picks a free one) and returns the base URL, no trailing slash. */
    public String start(int port) throws IOException {
        synchronized (lock) {
            if (server != null) throw new IllegalStateException("already started");
            SERVER_LOG.setLevel(Level.WARNING);
            server = new MockWebServer();
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    return handle(request);
                }
            });
            server.start(InetAddress.getByName("127.0.0.1"), port);
            store = new Store(baseUrl(), Store.loadSeed());
            hub.start(heartbeatMillis);
            return baseUrl();
        }
    }

    public void stop() throws IOException {
        MockWebServer stopping;
        synchronized (lock) {
            hub.stop();
            stopping = server;
            server = null;
            store = null;
        }
        // Outside the lock: requests still being dispatched take it to answer (503, stopping).
        if (stopping != null) stopping.shutdown();
    }

    public String baseUrl() {
        synchronized (lock) {
            if (server == null) throw new IllegalStateException("not started");
            return "http://127.0.0.1:" + server.getPort();
        }
    }

    /** Drops all state (logins, calls, uploads, ...) and loads the seed again. */
    public void reset() {
        synchronized (lock) {
            hub.stop();
            store = new Store(baseUrl(), Store.loadSeed());
            maintenance = false;
            accepts = 0;
            hub.start(heartbeatMillis);
        }
    }

    /** While on, every app request is answered 503 (the /stub control endpoints still work). */
    public void setMaintenance(boolean on) {
        maintenance = on;
    }

    /** The enterprise's log size limit as an administrator sets it (null: no limit); the app learns it with its next profile. */
    public void setMaxLogSizeLimit(int enterpriseId, Integer kb) {
        synchronized (lock) {
            store.enterpriseJson(enterpriseId).put("max_log_size_limit", kb);
        }
    }

    public boolean isMaintenance() {
        return maintenance;
    }

    /** The enterprise sends the user a notification now (the app hears of it by a LONOTIFICATIONCHANGE push). */
    public void sendNotification(String username, String title, String content, String code) {
        synchronized (lock) {
            Store.User u = store.user(username);
            Map<String, Object> n = Json.map("id", store.notifications.size() + 1, "enterprise", u.enterpriseId,
                    "username", u.username, "template_title", title, "sent_title", title, "sent_content", content,
                    "notification_code", code, "color_index", 0, "status", 1);
            java.time.Instant now = java.time.Instant.now().minusSeconds(1);
            n.put("created_at", now);
            n.put("expires_at", now.plus(java.time.Duration.ofDays(7)));
            store.notifications.add(n);
        }
    }

    /** The user's logins expire at the backend: their cookies and bearer tokens are answered 403 from now on. */
    public void expireLogins(String username) {
        synchronized (lock) {
            store.auths.values().removeIf(a -> a.username.equals(username));
            store.bearerTokens.values().removeIf(username::equals);
        }
    }

    /** Interval of "--heartbeat--" frames on open sockets; 0 stops them. Default 2000 ms. */
    public void setHeartbeatMillis(long millis) {
        synchronized (lock) {
            heartbeatMillis = millis;
            if (store != null) hub.start(millis);
        }
    }

    /** Sends one heartbeat frame to every open socket now. */
    public void sendHeartbeat() {
        hub.heartbeat();
    }

    public static void main(String[] args) throws Exception {
        BackendStub stub = new BackendStub();
        String base = stub.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                stub.stop();
            } catch (IOException ignored) {
                // shutting down anyway
            }
        }));
        System.out.println("Backend stand-in listening on " + base);
        System.out.println("Users (seed.json): alice/Alice-pass-1, bob/Bob-pass-2, ivy/Ivy-pass-3, erin/Erin-pass-4");
        System.out.println("Play the interpreter: curl -X POST " + base + "/stub/interpreter/accept  (also chat?message=,"
                + " clear-chat, mute?whose=&audio=&video=, volume?adjustment=, requeue, transfer?session_type=,"
                + " queue-unavailable, leg-dropped, end?status=4|5, connection-loss?message=, attempting-resume, conference)");
        System.out.println("Also: /stub/maintenance?on=true|false, /stub/reset, GET /stub/state. Ctrl-C stops.");
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ dispatch

    private MockResponse handle(RecordedRequest raw) {
        Req q = new Req();
        q.raw = raw;
        q.method = raw.getMethod();
        q.url = raw.getRequestUrl();
        if (q.url == null) return answer(400, Json.map("detail", "Bad request line."));
        String path = q.url.encodedPath().replaceAll("/{2,}", "/");
        q.path = path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        q.body = raw.getBody().clone().readUtf8();
        for (String header : raw.getHeaders().values("Cookie")) {
            for (String part : header.split(";")) {
                int eq = part.indexOf('=');
                if (eq > 0) q.cookies.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
            }
        }
        try {
            synchronized (lock) {
                if (store == null) throw new HttpError(503, "Server is starting or stopping.");
                if (q.path.startsWith("/stub/")) return control(q);
                if (maintenance) throw new HttpError(503, MAINTENANCE_MESSAGE);
                return route(q);
            }
        } catch (HttpError e) {
            return answer(e.code, e.body);
        } catch (IllegalStateException e) {
            return answer(409, Json.map("message", e.getMessage(), "error", e.getMessage(), "detail", e.getMessage()));
        } catch (IllegalArgumentException e) {
            return answer(400, Json.map("message", e.getMessage(), "error", e.getMessage(), "detail", e.getMessage()));
        }
    }

    private static MockResponse answer(int code, Object body) {
        MockResponse r = new MockResponse().setResponseCode(code);
        if (body == null) return r;
        return r.setHeader("Content-Type", "application/json; charset=utf-8").setBody(Json.write(body));
    }

    private MockResponse route(Req q) {
        String p = q.path, m = q.method;
        if (p.startsWith("/api/me/session/current/leg/")) {
            only(q, "PATCH");
            return patchLeg(q, p.substring("/api/me/session/current/leg/".length()));
        }
        if (p.startsWith("/rdc_api/uploads/")) {
            only(q, "PUT");
            return receiveUpload(q, p.substring("/rdc_api/uploads/".length()));
        }
        if (p.equals("/speedtest") || p.startsWith("/speedtest/")) {
            // The trailing slash of the profile's URL is stripped above: /speedtest is the page.
            only(q, "GET");
            return speedTest(q, p.substring("/speedtest".length()).replaceFirst("^/", ""));
        }
        if (p.startsWith("/files/")) {
            only(q, "GET");
            return file(p.substring("/files/".length()));
        }
        switch (p) {
            case "/api/environments": only(q, "GET"); return environments();
            case "/api/login": only(q, "POST"); return login(q);
            case "/api/logout": only(q, "POST"); return logout(q);
            case "/api/me": only(q, "GET"); return answer(200, store.userJson(auth(q)));
            case "/oidc_api/username": only(q, "POST"); return ssoCheck(q);
            case "/oidc_api/mobile/code": only(q, "POST"); return ssoCode(q);
            case "/oidc/.well-known/openid-configuration": only(q, "GET"); return oidcDiscovery();
            case "/oidc/authorize": only(q, "GET"); return oidcAuthorize(q);
            case "/oidc/token": only(q, "POST"); return oidcToken(q);
            case "/api/me/enterprise/languages": only(q, "GET"); return answer(200, store.languages(auth(q).enterpriseId));
            case "/api/me/view": only(q, "GET"); return profile(q);
            case "/api/me/session/updates": only(q, "DELETE"); hub.clearPending(auth(q).username); return answer(204, null);
            case "/api/me/session/current":
                if (m.equals("GET")) return currentSession(q);
                only(q, "PATCH");
                return endCall(q);
            case "/api/me/enterprise/branding": only(q, "GET"); return branding(q);
            case "/api/me/session/current/emergency": only(q, "PUT"); return emergency(q);
            case "/api/me/presence": only(q, "PUT"); return presence(q);
            case "/api/me/cafex/token": only(q, "PUT"); return mediaToken(q);
            case "/api/me/session/current/legs": only(q, "GET"); return answer(200, store.legsJson(activeOrThrow(auth(q))));
            case "/api/enqueue": only(q, "POST"); return enqueue(q);
            case "/api/me/opi": only(q, "POST"); return enqueueOpi(q);
            case "/api/me/support": only(q, "POST"); return enqueueSupport(q);
            case "/api/me/session/current/resume/attempts": only(q, "POST"); return resumeAttempt(q);
            case "/api/me/device/sessions": only(q, "GET"); return callHistory(q);
            case "/api/me/enterprise/questions/session_id_post": only(q, "GET"); return feedback(q);
            case "/api/me/enterprise/questions/post/answers": only(q, "POST"); return postAnswers(q);
            case "/push/me/devices": only(q, "POST"); return registerDevice(q);
            case "/rdc_api/me/upload/logs":
                if (m.equals("GET")) return uploadedLogs(q);
                only(q, "POST");
                return requestUpload(q);
            case "/mdm_api/registration": only(q, "POST"); return registerMdm(q);
            case "/lo_api/notification_center/me/notifications": only(q, "GET"); return notifications(q);
            case "/ws/sessionupdates": only(q, "GET"); return openSocket(q);
            default: throw new HttpError(404, "Not found.");
        }
    }

    private static void only(Req q, String method) {
        if (!q.method.equals(method)) throw new HttpError(405, "Method \"" + q.method + "\" not allowed.");
    }

    // ------------------------------------------------------------------ auth

    /**
     * The caller, from the sessionid cookie or an "Authorization: Bearer" token. Without a valid one
     * the answer is 403, which the app's SharedResponseErrorsInterceptor reads as "session no longer
     * valid" (SSOInterceptor first retries a bearer request with a refreshed token). Cookie-
     * authenticated POST/PUT/PATCH/DELETE must also carry X-CSRFToken matching the login's
     * csrftoken, or get 403 too.
     */
    private Store.User auth(Req q) {
        String authz = q.raw.getHeader("Authorization");
        if (authz != null && authz.startsWith("Bearer ")) {
            String who = store.bearerTokens.get(authz.substring(7).trim());
            if (who == null) throw new HttpError(403, "Invalid or expired access token.");
            q.authId = "bearer:" + authz.substring(7).trim();
            return q.user = store.user(who);
        }
        Store.Auth a = store.auths.get(q.cookies.get("sessionid"));
        if (a == null) throw new HttpError(403, "Authentication credentials were not provided.");
        if (UNSAFE.contains(q.method) && !a.csrf.equals(q.raw.getHeader("X-CSRFToken"))) {
            throw new HttpError(403, "CSRF Failed: CSRF token missing or incorrect.");
        }
        q.authId = a.sessionId;
        return q.user = store.user(a.username);
    }

    private static String token(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    /** A new login for the user, answered with the user and the two session cookies. */
    private MockResponse signIn(Store.User u, Object body) {
        Store.Auth a = new Store.Auth();
        a.sessionId = token(16);
        a.csrf = token(16);
        a.username = u.username;
        store.auths.put(a.sessionId, a);
        return answer(200, body)
                .addHeader("Set-Cookie", "sessionid=" + a.sessionId + "; Path=/; Max-Age=1209600; HttpOnly; SameSite=Lax")
                .addHeader("Set-Cookie", "csrftoken=" + a.csrf + "; Path=/; Max-Age=31449600; SameSite=Lax");
    }

    private MockResponse login(Req q) {
        Map<String, Object> b = Json.object(q.body);
        String username = Json.str(b.get("username")), password = Json.str(b.get("password"));
        if (username == null || username.isBlank() || password == null || password.isEmpty()) {
            throw new HttpError(400, "Username and password are required.");
        }
        Store.User u = store.user(username.trim());
        if (u == null || u.password == null || !u.password.equals(password)) {
            throw new HttpError(400, Json.map("message", "Unable to log in with provided credentials.",
                    "error", "Invalid username or password."));
        }
        if (u.passwordExpired) {
            throw new HttpError(403, Json.map("message", "Password expired.", "error", "Your password has expired.",
                    "reset_url", store.base + "/password/reset"));
        }
        return signIn(u, store.userJson(u));
    }

    private MockResponse logout(Req q) {
        auth(q);
        if (q.authId.startsWith("bearer:")) store.bearerTokens.remove(q.authId.substring(7));
        else store.auths.remove(q.authId);
        hub.closeForAuth(q.authId);
        return answer(204, null)
                .addHeader("Set-Cookie", "sessionid=; Path=/; Max-Age=0")
                .addHeader("Set-Cookie", "csrftoken=; Path=/; Max-Age=0");
    }

    private MockResponse ssoCheck(Req q) {
        Map<String, Object> b = Json.object(q.body);
        String username = Json.str(b.get("username"));
        if (username == null || Json.integer(b.get("sven_app")) == null || Json.integer(b.get("platform_type")) == null) {
            throw new HttpError(400, "username, sven_app and platform_type are required.");
        }
        Store.User u = store.user(username.trim());
        Map<String, Object> sso = u == null ? null : Json.obj(store.enterprise(u.enterpriseId).get("sso"));
        if (sso == null) return answer(200, Json.map("sso", false, "discovery_uri", null, "client_id", null));
        return answer(200, Json.map("sso", true, "discovery_uri", sso.get("discovery_uri"), "client_id", sso.get("client_id")));
    }

    private MockResponse ssoCode(Req q) {
        Map<String, Object> b = Json.object(q.body);
        String clientId = Json.str(b.get("client_id")), code = Json.str(b.get("auth_code"));
        String[] issued = code == null ? null : store.ssoCodes.get(code);
        if (issued == null || !issued[1].equals(clientId)) throw new HttpError(400, "Invalid authorization code.");
        store.ssoCodes.remove(code);
        return signIn(store.user(issued[0]), Json.map());
    }

    // ------------------------------------------------------------------ identity provider (SSO)
    // Stands in for the enterprise's OpenID Connect provider: discovery, an authorization endpoint
    // that signs the login_hint user in at once (no sign-in page), and a token endpoint whose access
    // tokens this backend accepts as "Authorization: Bearer". No id_token (it would need a signed JWT).

    private MockResponse oidcDiscovery() {
        String base = baseUrl() + "/oidc";
        // The discovery names a jwks_uri, but no route here serves /oidc/jwks, so fetching it gets
        // 404. An OpenID Connect provider publishes its signing keys at that address.
        return answer(200, Json.map("issuer", base, "authorization_endpoint", base + "/authorize",
                "token_endpoint", base + "/token", "jwks_uri", base + "/jwks",
                "response_types_supported", List.of("code"), "subject_types_supported", List.of("public"),
                "id_token_signing_alg_values_supported", List.of("RS256"), "scopes_supported", List.of("openid", "email", "profile")));
    }

    private MockResponse oidcAuthorize(Req q) {
        String user = q.query("login_hint"), redirect = q.query("redirect_uri"), clientId = q.query("client_id");
        if (redirect == null || !"code".equals(q.query("response_type"))) throw new HttpError(400, "redirect_uri and response_type=code are required.");
        Store.User u = user == null ? null : store.user(user.trim());
        Map<String, Object> sso = u == null ? null : Json.obj(store.enterprise(u.enterpriseId).get("sso"));
        String location;
        if (sso == null || !Json.str(sso.get("client_id")).equals(clientId)) {
            location = redirect + "?error=access_denied";
        } else {
            String code = token(12);
            store.ssoCodes.put(code, new String[] {u.username, clientId});
            location = redirect + "?code=" + code;
        }
        String state = q.query("state");
        if (state != null) location += "&state=" + URLEncoder.encode(state, StandardCharsets.UTF_8);
        return new MockResponse().setResponseCode(302).setHeader("Location", location);
    }

    private MockResponse oidcToken(Req q) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : q.body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        String username;
        if ("authorization_code".equals(form.get("grant_type"))) {
            // The token request's redirect_uri isn't compared with the one the code was issued
            // for. Under OAuth 2.0, a server rejects a code exchanged with a different
            // redirect_uri.
            String[] issued = form.get("code") == null ? null : store.ssoCodes.remove(form.get("code"));
            if (issued == null || !issued[1].equals(form.get("client_id"))) return answer(400, Json.map("error", "invalid_grant"));
            username = issued[0];
        } else if ("refresh_token".equals(form.get("grant_type"))) {
            username = form.get("refresh_token") == null ? null : store.refreshTokens.remove(form.get("refresh_token"));
            if (username == null) return answer(400, Json.map("error", "invalid_grant"));
        } else {
            return answer(400, Json.map("error", "unsupported_grant_type"));
        }
        String access = token(24), refresh = token(24);
        store.bearerTokens.put(access, username);
        store.refreshTokens.put(refresh, username);
        // expires_in says an hour, but nothing here expires tokens by time. They stay valid until
        // logout, expireLogins or expireAccessTokens removes them, whereas a provider stops
        // accepting them once that time has passed.
        return answer(200, Json.map("access_token", access, "token_type", "Bearer", "expires_in", 3600, "refresh_token", refresh));
    }

    // ------------------------------------------------------------------ enterprise, profile, lists

    private MockResponse environments() {
        return answer(200, store.environments);
    }

    private MockResponse profile(Req q) {
        Store.User u = auth(q);
        Map<String, Object> e = store.enterprise(u.enterpriseId);
        return answer(200, Json.map("user", store.userJson(u), "enterprise", store.enterpriseJson(u.enterpriseId),
                "opi_config", e.get("opi_config"), "speedtest_url", e.get("speedtest_url")));
    }

    private MockResponse branding(Req q) {
        Store.User u = auth(q);
        String draftParam = q.query("is_draft");
        Integer draft = draftParam == null ? Integer.valueOf(0) : Json.integer(draftParam);
        if (draft == null || (draft != 0 && draft != 1)) throw new HttpError(400, "is_draft must be 0 or 1.");
        Map<String, Object> branding = Json.obj(store.enterprise(u.enterpriseId).get("branding"));
        if (branding == null || branding.get("published") == null) throw new HttpError(404, "No branding for this enterprise.");
        Map<String, Object> out = new LinkedHashMap<>(Json.obj(branding.get("published")));
        if (draft == 1 && branding.get("draft") != null) out.putAll(Json.obj(branding.get("draft")));
        return answer(200, out);
    }

    private MockResponse callHistory(Req q) {
        List<Object> items = store.history(auth(q).username);
        return answer(200, Json.map("count", items.size(), "results", items));
    }

    private MockResponse notifications(Req q) {
        Store.User u = auth(q);
        ZoneId zone;
        try {
            zone = q.query("tz") == null ? ZoneOffset.UTC : ZoneId.of(q.query("tz"));
        } catch (DateTimeException e) {
            throw new HttpError(400, "Unknown time zone: " + q.query("tz"));
        }
        return answer(200, Json.map("notifications", store.notificationsFor(u, zone)));
    }

    private MockResponse presence(Req q) {
        Store.User u = auth(q);
        Store.CallSession s = store.activeSession(u.username);
        store.presence.add(Json.map("username", u.username, "timestamp", Store.now(), "session_id", s == null ? null : s.id));
        return answer(204, null);
    }

    private MockResponse registerDevice(Req q) {
        Store.User u = auth(q);
        Map<String, Object> b = Json.object(q.body);
        String app = Json.str(b.get("application.name")), regId = Json.str(b.get("registration_id"));
        if (app == null || app.isBlank() || regId == null || regId.isBlank()) {
            throw new HttpError(400, "application.name and registration_id are required.");
        }
        for (Map<String, Object> d : store.devices) {
            if (regId.equals(d.get("registration_id"))) {
                d.put("username", u.username);
                d.put("application.name", app);
                return answer(200, d);
            }
        }
        Map<String, Object> d = Json.map("id", store.nextDeviceId++, "username", u.username, "application.name", app,
                "registration_id", regId, "active", true, "date_created", Store.now());
        store.devices.add(d);
        return answer(201, d);
    }

    private MockResponse registerMdm(Req q) {
        Map<String, Object> b = Json.object(q.body);
        String key = Json.str(b.get("key")), serial = Json.str(b.get("serial_number")), password = Json.str(b.get("password"));
        if (key == null || serial == null || serial.isBlank() || password == null) {
            throw new HttpError(400, "key, serial_number and password are required.");
        }
        Integer enterpriseId = null;
        for (Map<String, Object> k : store.mdmKeys) if (key.equals(k.get("key"))) enterpriseId = Json.integer(k.get("enterprise"));
        if (enterpriseId == null) throw new HttpError(400, "Invalid registration key.");
        if (password.length() < 8) throw new HttpError(400, "Password must be at least 8 characters.");
        String username = "mdm-" + serial.toLowerCase().replaceAll("[^a-z0-9]", "");
        Store.User u = store.user(username);
        if (u == null) {
            u = new Store.User();
            u.id = store.nextUserId++;
            u.username = username;
            u.type = "client";
            u.firstName = "Device";
            u.lastName = serial;
            u.enterpriseId = enterpriseId;
            store.users.put(username, u);
        }
        u.password = password;
        store.mdmRegistrations.add(Json.map("username", username, "serial_number", serial, "key", key,
                "customer_notes", b.get("customer_notes"), "device_location_1", b.get("device_location_1"),
                "device_location_2", b.get("device_location_2"), "device_location_3", b.get("device_location_3"),
                "timestamp", Store.now()));
        return answer(201, Json.map("username", username));
    }

    // ------------------------------------------------------------------ logs

    private MockResponse requestUpload(Req q) {
        Store.User u = auth(q);
        Integer kb = Json.integer(Json.object(q.body).get("file_size_kb"));
        if (kb == null || kb < 0) throw new HttpError(400, "file_size_kb must be a number of KB.");
        Integer limit = Json.integer(store.enterpriseJson(u.enterpriseId).get("max_log_size_limit"));
        if (limit != null && kb > limit) throw new HttpError(400, "Log file is larger than the allowed " + limit + " KB.");
        String tok = token(16);
        Map<String, Object> log = Json.map("token", tok, "username", u.username, "reference_number", "LOG-" + store.nextReference++,
                "created_timestamp", Store.now(), "file_size_kb", kb, "url", store.base + "/rdc_api/uploads/" + tok,
                "uploaded", false, "size_bytes", null, "file_name", null);
        store.uploads.add(log);
        return answer(201, Json.map("file_size_kb", kb, "reference_number", log.get("reference_number"),
                "created_timestamp", log.get("created_timestamp"), "url", log.get("url")));
    }

    /** The upload URL works like a pre-signed one: no login needed, one upload per URL. */
    private MockResponse receiveUpload(Req q, String tok) {
        Map<String, Object> log = null;
        for (Map<String, Object> l : store.uploads) if (tok.equals(l.get("token"))) log = l;
        if (log == null) throw new HttpError(404, "Unknown upload URL.");
        if (Json.truthy(log.get("uploaded"))) throw new HttpError(409, "This log was already uploaded.");
        byte[] body = q.raw.getBody().clone().readByteArray();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String fileName = null;
        long size = body.length;
        MediaType type = MediaType.parse(String.valueOf(q.raw.getHeader("Content-Type")));
        if (type != null && type.type().equals("multipart") && type.parameter("boundary") != null) {
            // A multipart body (the app sends one part named "file"): keep only the part's content.
            String boundary = "--" + type.parameter("boundary");
            int start = text.indexOf("\r\n\r\n") + 4, end = text.indexOf("\r\n" + boundary, start);
            int fn = text.indexOf("filename=\"");
            if (fn >= 0 && fn < start) fileName = text.substring(fn + 10, text.indexOf('"', fn + 10));
            if (start >= 4 && end >= start) size = end - start;
            if (start >= 4 && end >= start) text = text.substring(start, end);
        }
        log.put("uploaded", true);
        log.put("size_bytes", size);
        log.put("file_name", fileName);
        log.put("content", new String(text.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        log.put("uploaded_timestamp", Store.now());
        return answer(200, null);
    }

    private MockResponse uploadedLogs(Req q) {
        Store.User u = auth(q);
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> l : store.uploads) {
            if (!u.username.equals(l.get("username")) || !Json.truthy(l.get("uploaded"))) continue;
            long kb = (((Number) l.get("size_bytes")).longValue() + 1023) / 1024;
            out.add(0, Json.map("file_size_kb", kb, "reference_number", l.get("reference_number"),
                    "created_timestamp", l.get("created_timestamp"), "url", null));
        }
        return answer(200, out);
    }

    /**
     * The speed test page the profile's speedtest_url names: it times the download of
     * payload?bytes=N (N zero bytes) and shows the rate.
     */
    private MockResponse speedTest(Req q, String rest) {
        if (rest.equals("payload")) {
            Integer n = Json.integer(q.query("bytes"));
            if (n == null || n < 0 || n > 50_000_000) throw new HttpError(400, "bytes must be 0..50000000.");
            return new MockResponse().setHeader("Content-Type", "application/octet-stream").setBody(new Buffer().write(new byte[n]));
        }
        if (!rest.isEmpty()) throw new HttpError(404, "Not found.");
        String html = "<!DOCTYPE html><html><head><title>Speed test</title></head><body><h1>Speed test</h1>"
                + "<p id=\"rate\">Measuring...</p><script>var t=Date.now();fetch('/speedtest/payload?bytes=2000000')"
                + ".then(function(r){return r.arrayBuffer();}).then(function(b){var s=(Date.now()-t)/1000;"
                + "document.getElementById('rate').textContent=(b.byteLength*8/1e6/Math.max(s,0.001)).toFixed(1)+' Mbit/s';});"
                + "</script></body></html>";
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(html);
    }

    /** Support documents named in the seed, served as small generated PDFs. */
    private MockResponse file(String name) {
        String url = store.base + "/files/" + name;
        for (Map<String, Object> e : store.enterprises.values()) {
            for (Object o : Json.list(Json.obj(e.get("enterprise")).get("support_documents"))) {
                Map<String, Object> doc = Json.obj(o);
                if (url.equals(doc.get("url"))) {
                    return new MockResponse().setHeader("Content-Type", "application/pdf")
                            .setBody(new Buffer().write(pdf(String.valueOf(doc.get("title")))));
                }
            }
            Map<String, Object> branding = Json.obj(e.get("branding"));
            for (Object version : branding == null ? List.of() : branding.values()) {
                for (Object item : version instanceof Map ? Json.obj(version).values() : List.of()) {
                    Map<String, Object> value = item instanceof Map ? Json.obj(Json.obj(item).get("value")) : null;
                    if (value != null && value.containsValue(url)) {
                        return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(png(name)));
                    }
                }
            }
        }
        throw new HttpError(404, "Not found.");
    }

    /** A small solid square whose colour follows the file name, as a branding image. */
    private static byte[] png(String name) {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(48, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 48; x++) for (int y = 0; y < 48; y++) image.setRGB(x, y, name.hashCode() & 0xffffff);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static byte[] pdf(String title) {
        String text = title.replaceAll("[()\\\\]", " ");
        String stream = "BT /F1 24 Tf 72 720 Td (" + text + ") Tj ET";
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(sb.length());
            sb.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = sb.length();
        sb.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) sb.append(String.format("%010d 00000 n \n", off));
        sb.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return sb.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    // ------------------------------------------------------------------ calls

    private Store.CallSession activeOrThrow(Store.User u) {
        Store.CallSession s = store.activeSession(u.username);
        if (s == null) throw new HttpError(400, "No active session.");
        return s;
    }

    private MockResponse currentSession(Req q) {
        Store.CallSession s = store.activeSession(auth(q).username);
        return s == null ? answer(204, null) : answer(200, store.sessionJson(s));
    }

    /** Checks shared by the three ways to start a call. */
    private Store.User caller(Req q) {
        Store.User u = auth(q);
        if (!"client".equals(u.type)) throw new HttpError(403, "Only client accounts can request an interpreter.");
        if (store.activeSession(u.username) != null) throw new HttpError(400, "A call is already in progress.");
        Map<String, Object> e = store.enterprise(u.enterpriseId);
        if (Json.truthy(e.get("suspended"))) {
            Map<String, Object> ivvr = Json.obj(e.get("ivvr"));
            throw new HttpError(402, Json.map("message", e.get("suspension_message"), "error", "Service suspended.",
                    "ivvr", Json.map("h264_file", ivvr == null ? null : ivvr.get("h264_file"))));
        }
        return u;
    }

    private Store.CallSession newSession(Store.User u, int type, Integer buttonPk, boolean video) {
        Store.CallSession s = new Store.CallSession();
        s.id = store.nextSessionId++;
        s.owner = u.username;
        s.enterpriseId = u.enterpriseId;
        s.status = Store.WAITING;
        s.sessionType = s.initialSessionType = type;
        s.buttonPk = buttonPk;
        s.useVideo = video;
        s.created = s.updated = Store.now();
        s.sipDomain = "sip.stub.local";
        Store.Leg cl = newLeg(s, "CL", u.username, u.firstName, u.lastName);
        cl.videoMuted = !video;
        store.sessions.put(s.id, s);
        return s;
    }

    private Store.Leg newLeg(Store.CallSession s, String type, String username, String first, String last) {
        Store.Leg l = new Store.Leg();
        l.id = store.nextLegId++;
        l.type = type;
        l.username = username;
        l.firstName = first;
        l.lastName = last;
        l.callAddress = "sip:" + type.toLowerCase() + "-" + l.id + "@" + s.sipDomain;
        l.start = Store.now();
        l.displayText = first == null ? null : (first + " " + (last == null ? "" : last)).trim();
        s.legs.add(l);
        return l;
    }

    /** Announces a new call to the caller's socket and answers 201 with it. */
    private MockResponse announce(Store.CallSession s) {
        push(s, "SESSIONUPDATE", "session", store.sessionJson(s));
        push(s, "SESSIONLEGJOINED", "legs", store.legsJson(s));
        return answer(201, store.sessionJson(s));
    }

    private MockResponse enqueue(Req q) {
        Store.User u = caller(q);
        Map<String, Object> b = Json.object(q.body);
        Integer pk = Json.integer(b.get("enterprise_request_button_pk"));
        if (pk == null) throw new HttpError(400, "enterprise_request_button_pk is required.");
        Map<String, Object> language = store.language(u.enterpriseId, pk);
        if (language == null) throw new HttpError(400, "Unknown language button: " + pk);
        Store.CallSession s = newSession(u, Store.VIDEO_CALL, pk, true);
        s.preferredResolution = Json.integer(b.get("preferred_video_resolution"));
        // While it waits for an interpreter, a video call plays the enterprise's hold IVVR.
        s.ivvr = Json.obj(store.enterprise(u.enterpriseId).get("ivvr"));
        if (!Store.isOpen(language, java.time.Instant.now())) {
            // Outside the language's hours: the queue is unavailable and the call ends at once.
            endSession(s, Store.UNAVAILABLE);
            push(s, "QUNAVAILABLE");
            return answer(201, store.sessionJson(s));
        }
        return announce(s);
    }

    private MockResponse enqueueOpi(Req q) {
        Store.User u = caller(q);
        Map<String, Object> opi = Json.obj(store.enterprise(u.enterpriseId).get("opi_config"));
        if (opi == null || !Json.truthy(opi.get("enabled"))) throw new HttpError(400, "Calling by phone is not enabled.");
        return announce(newSession(u, Store.OPI_CALL, null, false));
    }

    private MockResponse enqueueSupport(Req q) {
        return announce(newSession(caller(q), Store.SUPPORT_CALL, null, true));
    }

    private MockResponse mediaToken(Req q) {
        Store.User u = auth(q);
        String tok = "media-" + token(12);
        Store.CallSession s = store.activeSession(u.username);
        if (s != null) s.mediaToken = tok;
        return answer(200, Json.map("session_id", tok));
    }

    private MockResponse endCall(Req q) {
        Store.CallSession s = activeOrThrow(auth(q));
        Object flagValue = Json.object(q.body).get("status_flag");
        Integer flag = flagValue == null ? Integer.valueOf(Store.DISCONNECTED) : Json.integer(flagValue);
        if (flag == null || !(flag == Store.DISCONNECTED || flag == Store.FINALIZED || flag == Store.CANCELLED)) {
            throw new HttpError(400, "status_flag must be 4, 5 or 12.");
        }
        endSession(s, flag);
        push(s, "SESSIONUPDATE", "session", store.sessionJson(s));
        return answer(200, store.sessionJson(s));
    }

    private MockResponse emergency(Req q) {
        Store.CallSession s = activeOrThrow(auth(q));
        s.priority = 1;
        s.updated = Store.now();
        push(s, "SESSIONUPDATE", "session", store.sessionJson(s));
        return answer(200, store.sessionJson(s));
    }

    private MockResponse resumeAttempt(Req q) {
        Store.CallSession s = store.activeSession(auth(q).username);
        if (s == null) throw new HttpError(400, "No session to resume.");
        s.resumeAttempts++;
        s.updated = Store.now();
        // The resuming app waits for the session's state before it rejoins.
        push(s, "SESSIONUPDATE", "session", store.sessionJson(s));
        return answer(201, Json.map("session_id", s.id, "attempts", s.resumeAttempts));
    }

    private MockResponse patchLeg(Req q, String idText) {
        Store.User u = auth(q);
        Store.CallSession s = activeOrThrow(u);
        Integer id = Json.integer(idText);
        Store.Leg leg = null;
        for (Store.Leg l : s.legs) if (id != null && l.id == id && l.end == null) leg = l;
        if (leg == null) throw new HttpError(404, "No such leg in the current session.");
        if (!u.username.equalsIgnoreCase(leg.username)) throw new HttpError(403, "Only your own leg can be changed.");
        Map<String, Object> b = Json.object(q.body);
        Boolean audio = flag(b, "audio"), video = flag(b, "video");
        if (audio == null && video == null) throw new HttpError(400, "Nothing to change: send audio or video.");
        if (audio != null) leg.audioMuted = audio;
        if (video != null) leg.videoMuted = video;
        s.updated = Store.now();
        push(s, "SESSIONLEGUPDATE", "legs", store.legsJson(s));
        return answer(200, store.legJson(leg));
    }

    /** A mute flag as the app's PrivacyRequest sends it: the string "true" or "false" (a JSON boolean is taken too). */
    private static Boolean flag(Map<String, Object> body, String name) {
        Object v = body.get(name);
        if (v == null || v instanceof Boolean) return (Boolean) v;
        if ("true".equals(v)) return true;
        if ("false".equals(v)) return false;
        throw new HttpError(400, name + " must be \"true\" or \"false\".");
    }

    private void endSession(Store.CallSession s, int flag) {
        String now = Store.now();
        s.status = flag;
        s.ended = s.updated = now;
        if (flag == Store.CANCELLED) s.cancelled = now;
        for (Store.Leg l : s.legs) if (l.end == null) l.end = now;
    }

    private void push(Store.CallSession s, String actionType, Object... keysAndValues) {
        Map<String, Object> frame = Json.map("action_type", actionType);
        frame.putAll(Json.map(keysAndValues));
        hub.push(s.owner, frame);
    }

    private MockResponse openSocket(Req q) {
        if (!"websocket".equalsIgnoreCase(q.raw.getHeader("Upgrade"))) throw new HttpError(400, "Websocket upgrade expected.");
        String accessToken = q.query("access_token");
        Store.User u;
        if (accessToken != null && !accessToken.isBlank()) {
            String who = store.bearerTokens.get(accessToken);
            if (who == null) throw new HttpError(403, "Invalid or expired access token.");
            u = store.user(who);
            q.authId = "bearer:" + accessToken;
        } else {
            u = auth(q);
        }
        return new MockResponse().withWebSocketUpgrade(hub.listener(u.username, q.authId));
    }

    // ------------------------------------------------------------------ post-call questions

    /** The caller's newest ended call that had an interpreter and has no answers yet. */
    private Store.CallSession awaitingFeedback(Store.User u) {
        Store.CallSession found = null;
        for (Store.CallSession s : store.sessions.values()) {
            if (!s.active() && s.owner.equalsIgnoreCase(u.username) && s.interpreterName != null && !s.answered) found = s;
        }
        if (found == null) throw new HttpError(404, "No call is waiting for feedback.");
        return found;
    }

    private MockResponse feedback(Req q) {
        Store.User u = auth(q);
        Store.CallSession s = awaitingFeedback(u);
        Map<String, Object> lang = s.buttonPk == null ? null : store.language(s.enterpriseId, s.buttonPk);
        return answer(200, Json.map("session_id", s.id,
                "questions", store.enterprise(s.enterpriseId).get("questions"),
                "created_timestamp", s.created,
                "queueable", Json.map("display_text", lang == null ? store.languageLabel(s) : lang.get("display_text"),
                        "display_subtext", lang == null ? null : lang.get("display_subtext")),
                "message", s.connectionLossMessage));
    }

    private MockResponse postAnswers(Req q) {
        Store.User u = auth(q);
        Store.CallSession s = awaitingFeedback(u);
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : q.body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        Map<String, Map<String, Object>> questions = new LinkedHashMap<>();
        for (Object o : Json.list(store.enterprise(s.enterpriseId).get("questions"))) {
            Map<String, Object> question = Json.obj(o);
            questions.put(Json.str(question.get("answer_slug")), question);
        }
        for (String slug : form.keySet()) if (!questions.containsKey(slug)) throw new HttpError(400, "Unknown question: " + slug);
        for (Map.Entry<String, Map<String, Object>> e : questions.entrySet()) {
            String value = form.get(e.getKey());
            if (value == null || value.isEmpty()) {
                if (Json.truthy(e.getValue().get("mandatory"))) throw new HttpError(400, "An answer is required: " + e.getKey());
                continue;
            }
            checkAnswer(e.getKey(), e.getValue(), value);
        }
        s.answered = true;
        store.answers.add(Json.map("session_id", s.id, "username", u.username, "answers", new LinkedHashMap<>(form),
                "timestamp", Store.now()));
        return answer(201, Json.map("session_id", s.id, "answers", form.size()));
    }

    /** Answer types: 1 short text, 2 choice (a choice pk), 3 rating (0-5), 4 boolean, 5 date (yyyy-MM-dd). */
    private static void checkAnswer(String slug, Map<String, Object> question, String value) {
        int type = Json.integer(question.get("answer_type"));
        boolean ok;
        switch (type) {
            case 1:
                ok = value.length() <= 1000;
                break;
            case 2:
                ok = false;
                for (Object c : Json.list(question.get("available_choices"))) {
                    ok |= String.valueOf(Json.obj(c).get("pk")).equals(value.trim());
                }
                break;
            case 3:
                try {
                    double rating = Double.parseDouble(value);
                    ok = rating >= 0 && rating <= 5;
                } catch (NumberFormatException e) {
                    ok = false;
                }
                break;
            case 4:
                ok = value.equals("true") || value.equals("false");
                break;
            case 5:
                try {
                    LocalDate.parse(value);
                    ok = true;
                } catch (DateTimeException e) {
                    ok = false;
                }
                break;
            default:
                ok = true;
        }
        if (!ok) throw new HttpError(400, "Invalid answer for " + slug + ": " + value);
    }

    // ------------------------------------------------------------------ the interpreter's side (control)

    private Store.CallSession target(String username) {
        Store.CallSession s = username == null ? store.newestActiveSession() : store.activeSession(username);
        if (s == null) throw new IllegalStateException(username == null ? "No active call." : "No active call for " + username + ".");
        return s;
    }

    private Store.Leg interpreterLeg(Store.CallSession s) {
        Store.Leg in = s.leg("IN");
        if (in == null) throw new IllegalStateException("No interpreter on call " + s.id + ".");
        return in;
    }

    public int interpreterAccepts() {
        return interpreterAccepts(null, false);
    }

    /**
     * An interpreter answers: an IN leg joins and the status becomes 3 (connected), or 2
     * (connected, IVVR pending) with pendingIvvr. Returns the session id.
     */
    public int interpreterAccepts(String username, boolean pendingIvvr) {
        synchronized (lock) {
            Store.CallSession s = target(username);
            if (s.leg("IN") != null) throw new IllegalStateException("An interpreter is already on call " + s.id + ".");
            Map<String, Object> terp = store.interpreters.get(accepts++ % store.interpreters.size());
            Store.Leg in = newLeg(s, "IN", Json.str(terp.get("username")), Json.str(terp.get("first_name")), Json.str(terp.get("last_name")));
            in.displaySubtext = store.languageLabel(s);
            in.videoMuted = !s.useVideo;
            s.status = pendingIvvr ? Store.CONNECTED_PENDING_IVVR : Store.CONNECTED;
            s.ivvr = pendingIvvr ? Json.obj(store.enterprise(s.enterpriseId).get("ivvr")) : null;
            if (s.started == null) s.started = Store.now();
            s.updated = Store.now();
            s.interpreterName = in.displayText;
            push(s, "SESSIONUPDATE", "session", store.sessionJson(s));
            push(s, "SESSIONLEGJOINED", "legs", store.legsJson(s));
            push(s, "SESSIONLEGUPDATE", "legs", store.legsJson(s));
            return s.id;
        }
    }

    public void interpreterChats(String message) {
        interpreterChats(null, message);
    }

    public void interpreterChats(String username, String message) {
        synchronized (lock) {
            Store.CallSession s = target(username);
            if (message == null || message.isEmpty()) throw new IllegalArgumentException("message is required.");
            Map<String, Object> chat = Json.map("message", message, "sender", Json.map("username", interpreterLeg(s).username));
            s.chat.add(chat);
            push(s, "SESSIONCHAT", "chat", chat);
        }
    }

    public void interpreterClearsChat() {
        interpreterClearsChat(null);
    }

    public void interpreterClearsChat(String username) {
        synchronized (lock) {
            Store.CallSession s = target(username);
            s.chat.clear();
            push(s, "CLEARCHATMESSAGE");
        }
    }

    public void interpreterMutes(String whose, Boolean audio, Boolean video) {
        interpreterMutes(null, whose, audio, video);
    }

    /** Mutes or unmutes the "client" or "interpreter" leg; a null flag is left as it is. */
    public void interpreterMutes(String username, String whose, Boolean audio, Boolean video) {
        synchronized (lock) {
            Store.CallSession s = target(username);
            Store.Leg leg = "interpreter".equals(whose) ? interpreterLeg(s) : "client".equals(whose) ? s.leg("CL") : null;
            if (leg == null) throw new IllegalArgumentException("whose must be client or interpreter.");
            if (audio != null) leg.audioMuted = audio;
            if (video != null) leg.videoMuted = video;
            s.updated = Store.now();
            push(s, "SESSIONLEGUPDATE", "legs", store.legsJson(s));
        }
    }

    public void interpreterAdjustsVolume(String adjustment) {
        interpreterAdjustsVolume(null, adjustment);
    }

    /** Asks the app to change its volume: MIN, DOWN, DEFAULT, UP or MAX, aimed at the client leg. */
    public void interpreterAdjustsVolume(String username, String adjustment) {
        synchronized (lock) {
            if (!List.of("MIN", "DOWN", "DEFAULT", "UP", "MAX").contains(adjustment)) {
                throw new IllegalArgumentException("adjustment must be MIN, DOWN, DEFAULT, UP or MAX.");
            }
            Store.CallSession s = target(username);
            push(s, "SESSIONLEGVOLUMEADJUSTMENT", "data",
                    Json.map("adjustment", adjustment, "session_leg_id", s.leg("CL").id, "session_id", s.id));
        }
    }

    public void interpreterRequeues() {
        interpreterRequeues(null);
    }

    /** The interpreter leaves and the call goes back to the queue (status 9) with the hold IVVR. */
    public void interpreterRequeues(String username) {
        synchronized (lock) {
            Store.CallSession s = target(username);
            interpreterLeg(s).end = Store.now();
            s.status = Store.REQUEUED;
            s.ivvr = Json.obj(store.enterprise(s.enterpriseId).get("ivvr"));
            s.updated = Store.now();
            push(s, "SESSIONUPDATE", "session", store.sessionJson(s));
            push(s, "SESSIONLEGUPDATE", "legs", store.legsJson(s));
        }
    }

    public void interpreterTransfers(Integer newSessionType) {
        interpreterTransfers(null, newSessionType);
    }

    /** The call is being transferred (status 10), to another session type when one is given (0, 3, 6, 7). */
    public void interpreterTransfers(String username, Integer newSessionType) {
        synchronized (lock) {
            Store.CallSession s = target(username);
            Store.Leg in = s.leg("IN");
            if (in != null) in.end = Store.now();
            s.status = Store.TRANSFERRING;
            if (newSessionType != null) {
                s.sessionType = newSessionType;
                s.useVideo = newSessionType != Store.OPI_CALL;
            }
            s.updated = Store.now();
            push(s, "SESSIONUPDATE", "session", store.sessionJson(s));
            push(s, "SESSIONLEGUPDATE", "legs", store.legsJson(s));
        }
    }

    public void queueUnavailable() {
        queueUnavailable(null);
    }

    /** No interpreter can be found: the call ends with status 6 and a QUNAVAILABLE frame. */
    public void queueUnavailable(String username) {
        synchronized (lock) {
            Store.CallSession s = target(username);
            endSession(s, Store.UNAVAILABLE);
            push(s, "QUNAVAILABLE");
        }
    }

    public void interpreterLegDropped() {
        interpreterLegDropped(null);
    }

    /** The interpreter's connection drops: SESSIONLEGDROPPED, and the call ends (status 4). */
    public void interpreterLegDropped(String username) {
        synchronized (lock) {
            Store.CallSession s = target(username);
            interpreterLeg(s).end = Store.now();
            push(s, "SESSIONLEGDROPPED");
            endSession(s, Store.DISCONNECTED);
            push(s, "SESSIONUPDATE", "session", store.sessionJson(s));
        }
    }

    public void interpreterEnds(int statusFlag) {
        interpreterEnds(null, statusFlag);
    }

    /** The interpreter ends the call with status 4 (disconnected) or 5 (finalized). */
    public void interpreterEnds(String username, int statusFlag) {
        synchronized (lock) {
            if (statusFlag != Store.DISCONNECTED && statusFlag != Store.FINALIZED) {
                throw new IllegalArgumentException("status must be 4 or 5.");
            }
            Store.CallSession s = target(username);
            endSession(s, statusFlag);
            push(s, "SESSIONUPDATE", "session", store.sessionJson(s));
        }
    }

    public void connectionLoss(String message) {
        connectionLoss(null, message);
    }

    /** Tells the app the other party lost its connection; the message also comes back with the post-call questions. */
    public void connectionLoss(String username, String message) {
        synchronized (lock) {
            Store.CallSession s = target(username);
            Store.Leg in = s.leg("IN");
            s.connectionLossMessage = message;
            push(s, "CONNECTION_LOSS", "timestamp", Store.now(), "lost_user", in == null ? null : in.username,
                    "message", message, "session_id", s.id);
        }
    }

    public void attemptingResume() {
        attemptingResume(null);
    }

    public void attemptingResume(String username) {
        synchronized (lock) {
            push(target(username), "ATTEMPTINGRESUME");
        }
    }

    public void conferenceLegJoined() {
        conferenceLegJoined(null);
    }

    /** A conference video leg (CV) joins: SESSIONLEGUPDATE with it first, then CONFERENCELEGJOINED. */
    public void conferenceLegJoined(String username) {
        synchronized (lock) {
            Store.CallSession s = target(username);
            Store.Leg cv = newLeg(s, "CV", null, null, null);
            cv.audioConferenced = cv.videoConferenced = true;
            cv.displayText = "Conference";
            s.updated = Store.now();
            push(s, "SESSIONLEGUPDATE", "legs", store.legsJson(s));
            push(s, "CONFERENCELEGJOINED");
        }
    }

    public void oidcResumeAttempted(String jti, String message) {
        oidcResumeAttempted(null, jti, message);
    }

    /** Another sign-in (token id jti) resumed this call. */
    public void oidcResumeAttempted(String username, String jti, String message) {
        synchronized (lock) {
            push(target(username), "OIDCRESUMEATTEMPTED", "jti", jti, "message", message);
        }
    }

    /** A one-time code for POST /oidc_api/mobile/code, as the identity provider would hand the app. */
    public String issueSsoCode(String username) {
        synchronized (lock) {
            Store.User u = store.user(username);
            Map<String, Object> sso = u == null ? null : Json.obj(store.enterprise(u.enterpriseId).get("sso"));
            if (sso == null) throw new IllegalArgumentException(username + " has no single sign-on.");
            String code = token(12);
            store.ssoCodes.put(code, new String[] {u.username, Json.str(sso.get("client_id"))});
            return code;
        }
    }

    /** An access token accepted as "Authorization: Bearer ..." and as the websocket's access_token. */
    public String issueAccessToken(String username) {
        synchronized (lock) {
            Store.User u = store.user(username);
            if (u == null) throw new IllegalArgumentException("No user " + username + ".");
            String tok = token(24);
            store.bearerTokens.put(tok, u.username);
            return tok;
        }
    }

    /** The operator moves the environment with this key to another server (e.g. a second stand-in). */
    public void setEnvironmentUrl(String key, String baseUrl) {
        synchronized (lock) {
            for (Map<String, Object> e : store.environments) if (key.equals(e.get("key"))) e.put("base_url", baseUrl);
        }
    }

    /** The identity provider's access tokens of the user expire (refresh tokens stay valid). */
    public void expireAccessTokens(String username) {
        synchronized (lock) {
            store.bearerTokens.values().removeIf(username::equals);
        }
    }

    /** The user's active call as the app sees it, or null. */
    public Map<String, Object> currentSession(String username) {
        synchronized (lock) {
            Store.CallSession s = store.activeSession(username);
            return s == null ? null : store.sessionJson(s);
        }
    }

    public int openSockets(String username) {
        return hub.openCount(username);
    }

    /** Everything tests may want to check: calls with legs and chat, uploads, devices, pings, answers, sockets. */
    public Map<String, Object> snapshot() {
        synchronized (lock) {
            List<Object> calls = new ArrayList<>();
            for (Store.CallSession s : store.sessions.values()) {
                Map<String, Object> c = store.sessionJson(s);
                c.put("owner", s.owner);
                c.put("legs", store.legsJson(s));
                c.put("chat", new ArrayList<>(s.chat));
                c.put("resume_attempts", s.resumeAttempts);
                c.put("media_token", s.mediaToken);
                c.put("answered", s.answered);
                c.put("preferred_video_resolution", s.preferredResolution);
                calls.add(c);
            }
            List<Object> uploads = new ArrayList<>();
            for (Map<String, Object> l : store.uploads) {
                Map<String, Object> copy = new LinkedHashMap<>(l);
                copy.remove("token");
                uploads.add(copy);
            }
            List<Object> loggedIn = new ArrayList<>();
            for (Store.Auth a : store.auths.values()) loggedIn.add(a.username);
            Map<String, Object> out = Json.map("base_url", store.base, "maintenance", maintenance, "logged_in", loggedIn,
                    "sessions", calls, "uploads", uploads, "devices", new ArrayList<>(store.devices),
                    "presence", new ArrayList<>(store.presence), "answers", new ArrayList<>(store.answers),
                    "mdm_registrations", new ArrayList<>(store.mdmRegistrations));
            out.putAll(hub.snapshot());
            return out;
        }
    }

    // ------------------------------------------------------------------ control endpoints (/stub/...)

    private MockResponse control(Req q) {
        String user = q.query("username");
        if (q.method.equals("GET")) {
            if (q.path.equals("/stub/state")) return answer(200, snapshot());
            if (q.path.equals("/stub/session")) {
                Map<String, Object> s = user == null ? null : currentSession(user);
                if (user == null) {
                    Store.CallSession newest = store.newestActiveSession();
                    s = newest == null ? null : store.sessionJson(newest);
                }
                return s == null ? answer(204, null) : answer(200, s);
            }
            throw new HttpError(404, "Unknown control endpoint.");
        }
        if (!q.method.equals("POST")) throw new HttpError(405, "Control endpoints take POST.");
        String message = q.query("message") != null ? q.query("message") : q.body.isEmpty() ? null : q.body;
        switch (q.path) {
            case "/stub/maintenance": setMaintenance(!"false".equals(q.query("on"))); return answer(200, Json.map("maintenance", maintenance));
            case "/stub/reset": reset(); return answer(200, Json.map("reset", true));
            case "/stub/heartbeat":
                if (q.query("millis") != null) setHeartbeatMillis(Long.parseLong(q.query("millis")));
                else sendHeartbeat();
                return answer(200, Json.map("heartbeat_millis", hub.heartbeatMillis()));
            case "/stub/interpreter/accept": return controlDone(interpreterAccepts(user, "true".equals(q.query("pending_ivvr"))));
            case "/stub/interpreter/chat": interpreterChats(user, message); break;
            case "/stub/interpreter/clear-chat": interpreterClearsChat(user); break;
            case "/stub/interpreter/mute":
                interpreterMutes(user, q.query("whose") == null ? "client" : q.query("whose"), bool(q.query("audio")), bool(q.query("video")));
                break;
            case "/stub/interpreter/volume": interpreterAdjustsVolume(user, q.query("adjustment")); break;
            case "/stub/interpreter/requeue": interpreterRequeues(user); break;
            case "/stub/interpreter/transfer":
                interpreterTransfers(user, q.query("session_type") == null ? null : Json.integer(q.query("session_type")));
                break;
            case "/stub/interpreter/queue-unavailable": queueUnavailable(user); break;
            case "/stub/interpreter/leg-dropped": interpreterLegDropped(user); break;
            case "/stub/interpreter/end":
                interpreterEnds(user, q.query("status") == null ? Store.DISCONNECTED : Integer.parseInt(q.query("status")));
                break;
            case "/stub/interpreter/connection-loss": connectionLoss(user, message == null ? "The interpreter lost connection." : message); break;
            case "/stub/interpreter/attempting-resume": attemptingResume(user); break;
            case "/stub/interpreter/conference": conferenceLegJoined(user); break;
            case "/stub/oidc-resume": oidcResumeAttempted(user, q.query("jti"), message == null ? "Signed in elsewhere." : message); break;
            case "/stub/sso/code": return answer(200, Json.map("auth_code", issueSsoCode(user)));
            case "/stub/sso/token": return answer(200, Json.map("access_token", issueAccessToken(user)));
            default: throw new HttpError(404, "Unknown control endpoint.");
        }
        return answer(200, Json.map("ok", true));
    }

    private MockResponse controlDone(int sessionId) {
        Store.CallSession s = store.sessions.get(sessionId);
        return answer(200, Json.map("ok", true, "session", store.sessionJson(s)));
    }

    private static Boolean bool(String value) {
        return value == null ? null : Boolean.valueOf(value);
    }
}
