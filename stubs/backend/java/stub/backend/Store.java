// Stand-in for the app's backend server, which can't be had here: in-memory state, seeded from seed.json.
package stub.backend;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** All server state. Callers hold the Store's monitor while they read or change it. */
final class Store {
    /** Session status flags, as the app's SocketFlags names them. */
    static final int WAITING = 0, CONNECTED_PENDING_IVVR = 2, CONNECTED = 3, DISCONNECTED = 4, FINALIZED = 5,
            UNAVAILABLE = 6, REQUEUED = 9, TRANSFERRING = 10, CANCELLED = 12;
    /** Session types, as the app's CallType names them. */
    static final int VIDEO_CALL = 0, SUPPORT_CALL = 3, OPI_CALL = 6;

    static final class User {
        int id;
        String username, password, type, firstName, lastName, email;
        int enterpriseId;
        boolean passwordExpired;
        List<Object> groups = new ArrayList<>();
    }

    static final class Auth {
        String sessionId, csrf, username;
    }

    static final class Leg {
        int id;
        String username, firstName, lastName, type, callAddress, start, end, displayText, displaySubtext;
        boolean audioMuted, videoMuted, audioConferenced, videoConferenced;
    }

    static final class CallSession {
        int id, enterpriseId, status, sessionType, initialSessionType, priority, resumeAttempts;
        String owner, created, updated, started, ended, cancelled, mediaToken, connectionLossMessage, sipDomain;
        Integer buttonPk, preferredResolution;
        boolean useVideo, answered;
        Map<String, Object> ivvr;
        String interpreterName;
        final List<Leg> legs = new ArrayList<>();
        final List<Map<String, Object>> chat = new ArrayList<>();

        boolean active() {
            return ended == null;
        }

        Leg leg(String type) {
            for (Leg l : legs) if (l.end == null && l.type.equals(type)) return l;
            return null;
        }
    }

    final String base;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<Integer, Map<String, Object>> enterprises = new LinkedHashMap<>();
    final List<Map<String, Object>> environments = new ArrayList<>();
    final List<Map<String, Object>> interpreters = new ArrayList<>();
    final List<Map<String, Object>> notifications = new ArrayList<>();
    final List<Map<String, Object>> mdmKeys = new ArrayList<>();
    final List<Map<String, Object>> seededHistory = new ArrayList<>();
    final List<Object> stunServers = new ArrayList<>();

    final Map<String, Auth> auths = new LinkedHashMap<>();
    final Map<String, String> bearerTokens = new LinkedHashMap<>();
    final Map<String, String[]> ssoCodes = new LinkedHashMap<>();
    final Map<String, String> refreshTokens = new LinkedHashMap<>();
    final Map<Integer, CallSession> sessions = new LinkedHashMap<>();
    final List<Map<String, Object>> uploads = new ArrayList<>();
    final List<Map<String, Object>> devices = new ArrayList<>();
    final List<Map<String, Object>> presence = new ArrayList<>();
    final List<Map<String, Object>> answers = new ArrayList<>();
    final List<Map<String, Object>> mdmRegistrations = new ArrayList<>();
    int nextSessionId = 5001, nextLegId = 1, nextUserId = 1000, nextReference = 100001, nextDeviceId = 1;

    Store(String base, Map<String, Object> seed) {
        this.base = base;
        Map<String, Object> s = Json.obj(Json.withBase(seed, base));
        stunServers.addAll(Json.list(s.get("stun_server_urls")));
        for (Object o : Json.list(s.get("environments"))) environments.add(Json.obj(o));
        for (Object o : Json.list(s.get("interpreters"))) interpreters.add(Json.obj(o));
        for (Object o : Json.list(s.get("mdm_keys"))) mdmKeys.add(Json.obj(o));
        for (Object o : Json.list(s.get("call_history"))) seededHistory.add(Json.obj(o));
        for (Object o : Json.list(s.get("enterprises"))) {
            Map<String, Object> e = Json.obj(o);
            enterprises.put(Json.integer(Json.obj(e.get("enterprise")).get("id")), e);
        }
        for (Object o : Json.list(s.get("users"))) {
            Map<String, Object> m = Json.obj(o);
            User u = new User();
            u.id = Json.integer(m.get("id"));
            u.username = Json.str(m.get("username"));
            u.password = Json.str(m.get("password"));
            u.type = Json.str(m.get("type"));
            u.firstName = Json.str(m.get("first_name"));
            u.lastName = Json.str(m.get("last_name"));
            u.email = Json.str(m.get("email"));
            u.enterpriseId = Json.integer(m.get("enterprise"));
            u.passwordExpired = Json.truthy(m.get("password_expired"));
            u.groups = Json.list(m.get("groups"));
            users.put(u.username.toLowerCase(), u);
        }
        // Notification dates are seeded relative to now, so "new" ones stay new.
        Instant now = Instant.now().truncatedTo(ChronoUnit.SECONDS);
        for (Object o : Json.list(s.get("notifications"))) {
            Map<String, Object> n = new LinkedHashMap<>(Json.obj(o));
            Instant created = now.minus(Duration.ofMinutes(((Number) n.remove("age_minutes")).longValue()));
            n.put("created_at", created);
            n.put("expires_at", created.plus(Duration.ofDays(((Number) n.remove("expires_in_days")).longValue())));
            notifications.add(n);
        }
    }

    static Map<String, Object> loadSeed() {
        try (InputStream in = Store.class.getResourceAsStream("/stub/backend/seed.json")) {
            if (in != null) return Json.object(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            // Run straight from the work tree, without the resources on the class path.
            Path p = Path.of(System.getProperty("stub.backend.seed", "stubs/backend/resources/stub/backend/seed.json"));
            return Json.object(Files.readString(p));
        } catch (IOException e) {
            throw new IllegalStateException("seed.json not found", e);
        }
    }

    static String now() {
        return OffsetDateTime.now(ZoneOffset.UTC).truncatedTo(ChronoUnit.MILLIS).toString();
    }

    // ---- look-ups ----

    User user(String username) {
        return username == null ? null : users.get(username.toLowerCase());
    }

    Map<String, Object> enterprise(int id) {
        return enterprises.get(id);
    }

    Map<String, Object> enterpriseJson(int id) {
        return Json.obj(enterprise(id).get("enterprise"));
    }

    List<Object> languages(int enterpriseId) {
        return Json.list(enterprise(enterpriseId).get("languages"));
    }

    Map<String, Object> language(int enterpriseId, Integer pk) {
        for (Object o : languages(enterpriseId)) {
            Map<String, Object> l = Json.obj(o);
            if (pk != null && pk.equals(Json.integer(l.get("pk")))) return l;
        }
        return null;
    }

    CallSession activeSession(String username) {
        for (CallSession s : sessions.values()) if (s.active() && s.owner.equalsIgnoreCase(username)) return s;
        return null;
    }

    /** The newest active session of anyone, for control calls that name no user. */
    CallSession newestActiveSession() {
        CallSession found = null;
        for (CallSession s : sessions.values()) if (s.active()) found = s;
        return found;
    }

    // ---- JSON views, named as the app's Moshi adapters read them ----

    Map<String, Object> userJson(User u) {
        return Json.map("id", u.id, "username", u.username, "first_name", u.firstName, "last_name", u.lastName,
                "email", u.email, "type", u.type, "api_url", base, "stun_server_urls", new ArrayList<>(stunServers),
                "groups", new ArrayList<>(u.groups));
    }

    Map<String, Object> legJson(Leg l) {
        return Json.map("id", l.id,
                "user", l.username == null ? null : Json.map("username", l.username, "first_name", l.firstName, "last_name", l.lastName),
                "type", l.type, "call_address", l.callAddress, "start_timestamp", l.start, "end_timestamp", l.end,
                "is_audio_muted", l.audioMuted, "is_video_muted", l.videoMuted,
                "is_audio_conferenced", l.audioConferenced, "is_video_conferenced", l.videoConferenced,
                "display_text", l.displayText, "display_subtext", l.displaySubtext);
    }

    /**
     * Live legs, remote parties first: the app takes the first leg of the list as the remote one
     * (conference leg, then interpreter, then phone), and finds its own leg by username.
     */
    List<Object> legsJson(CallSession s) {
        List<String> order = List.of("CV", "IN", "PS", "CL");
        List<Leg> live = new ArrayList<>();
        for (Leg l : s.legs) if (l.end == null) live.add(l);
        live.sort(Comparator.comparingInt(l -> order.indexOf(l.type) < 0 ? 3 : order.indexOf(l.type)));
        List<Object> out = new ArrayList<>();
        for (Leg l : live) out.add(legJson(l));
        return out;
    }

    Map<String, Object> sessionJson(CallSession s) {
        Map<String, Object> lang = s.buttonPk == null ? null : language(s.enterpriseId, s.buttonPk);
        Map<String, Object> pair = lang == null ? null : Json.obj(lang.get("language_pair"));
        Map<String, Object> to = pair == null ? null : Json.obj(pair.get("to_language"));
        Map<String, Object> toJson = to == null ? null : Json.map("id", to.get("pk"), "pk", to.get("pk"),
                "language_type", to.get("language_type"), "name", to.get("name"),
                "native_name", to.get("native_name"), "family", to.get("family"));
        return Json.map("id", s.id, "enterprise", enterpriseJson(s.enterpriseId), "created_timestamp", s.created,
                "created_by", user(s.owner).id, "updated_timestamp", s.updated,
                "from_language", pair == null ? null : pair.get("from_language"), "to_language", toJson,
                "priority_flag", s.priority, "scheduled_timestamp", null, "estimated_duration", null,
                "use_video", s.useVideo, "status_flag", s.status, "test_session", false,
                "cancelled_timestamp", s.cancelled, "on_demand", true, "conference_room", null,
                "current_ivvr", s.ivvr,
                "session_detail", Json.map("start_timestamp", s.started, "end_timestamp", s.ended),
                "session_type", s.sessionType, "initial_session_type", s.initialSessionType,
                "sip_domain", s.sipDomain);
    }

    String languageLabel(CallSession s) {
        if (s.sessionType == OPI_CALL) return "Over the phone";
        if (s.sessionType == SUPPORT_CALL) return "Support";
        Map<String, Object> lang = s.buttonPk == null ? null : language(s.enterpriseId, s.buttonPk);
        return lang == null ? null : Json.str(lang.get("display_text"));
    }

    /** The user's calls, seeded ones and ended ones, as CallItem JSON, newest first. */
    List<Object> history(String username) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> h : seededHistory) {
            if (!username.equalsIgnoreCase(Json.str(h.get("username")))) continue;
            items.add(callItem(Json.integer(h.get("id")), Json.truthy(h.get("is_video")), Json.str(h.get("start_timestamp")),
                    Json.str(h.get("end_timestamp")), Json.str(h.get("language")), Json.str(h.get("agent"))));
        }
        for (CallSession s : sessions.values()) {
            if (s.active() || !s.owner.equalsIgnoreCase(username)) continue;
            items.add(callItem(s.id, s.useVideo, s.started != null ? s.started : s.created, s.ended, languageLabel(s), s.interpreterName));
        }
        items.sort(Comparator.comparing((Map<String, Object> m) -> (String) m.get("start_timestamp")).reversed());
        return new ArrayList<>(items);
    }

    private static Map<String, Object> callItem(Integer id, boolean video, String start, String end, String language, String agent) {
        String duration = "00:00:00";
        if (start != null && end != null) {
            long secs = Math.max(0, Duration.between(OffsetDateTime.parse(start), OffsetDateTime.parse(end)).getSeconds());
            duration = String.format("%02d:%02d:%02d", secs / 3600, secs / 60 % 60, secs % 60);
        }
        return Json.map("is_video", video, "id", id, "start_timestamp", start, "end_timestamp", end,
                "duration", duration, "language", language, "agent", agent);
    }

    /** Notifications the user may see now: sent, not expired, theirs or their enterprise's; dates in zone. */
    List<Object> notificationsFor(User u, ZoneId zone) {
        Instant now = Instant.now();
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> n : notifications) {
            Instant created = (Instant) n.get("created_at"), expires = (Instant) n.get("expires_at");
            String to = Json.str(n.get("username"));
            Integer ent = Json.integer(n.get("enterprise"));
            if (to != null ? !to.equalsIgnoreCase(u.username) : ent != null && ent != u.enterpriseId) continue;
            if (created.isAfter(now) || !expires.isAfter(now)) continue;
            String createdText = OffsetDateTime.ofInstant(created, zone).toString();
            out.add(Json.map("id", n.get("id"), "template_title", n.get("template_title"), "sent_content", n.get("sent_content"),
                    "sent_title", n.get("sent_title"), "notification_code", n.get("notification_code"),
                    "created_date", createdText, "scheduled_send_date", createdText,
                    "expires_date", OffsetDateTime.ofInstant(expires, zone).toString(),
                    "color_index", n.get("color_index"), "status", n.get("status")));
        }
        return out;
    }

    /**
     * Whether a language's queue is open now. Weekly schedules are in UTC, days 0 (Monday) to 6, as
     * the app shows them; a holiday window, read in the schedule set's time zone, closes the queue
     * except during its availability range.
     */
    static boolean isOpen(Map<String, Object> language, Instant at) {
        Map<String, Object> set = Json.obj(language.get("schedule_set"));
        if (set == null) return false;
        Map<String, Object> holidays = Json.obj(set.get("holiday_schedule_set"));
        if (holidays != null) {
            ZoneId zone;
            try {
                zone = ZoneId.of(String.valueOf(set.get("time_zone")));
            } catch (RuntimeException e) {
                zone = ZoneOffset.UTC;
            }
            LocalDateTime local = LocalDateTime.ofInstant(at, zone);
            for (Object o : Json.list(holidays.get("windows"))) {
                Map<String, Object> w = Json.obj(o);
                if (local.isBefore(LocalDateTime.parse((String) w.get("window_start")))
                        || local.isAfter(LocalDateTime.parse((String) w.get("window_end")))) continue;
                String from = Json.str(w.get("availability_start")), to = Json.str(w.get("availability_end"));
                return from != null && to != null && !local.isBefore(LocalDateTime.parse(from)) && !local.isAfter(LocalDateTime.parse(to));
            }
        }
        OffsetDateTime utc = at.atOffset(ZoneOffset.UTC);
        int day = utc.getDayOfWeek().getValue() - 1;
        LocalTime time = utc.toLocalTime();
        for (Object o : Json.list(set.get("schedules"))) {
            Map<String, Object> sc = Json.obj(o);
            int from = Json.integer(sc.get("start_date")), to = Json.integer(sc.get("end_date"));
            boolean inDays = from <= to ? day >= from && day <= to : day >= from || day <= to;
            if (!inDays) continue;
            if (Json.truthy(sc.get("is_24_hours"))) return true;
            LocalTime start = LocalTime.parse((String) sc.get("start_time")), end = LocalTime.parse((String) sc.get("end_time"));
            if (!time.isBefore(start) && !time.isAfter(end)) return true;
        }
        return false;
    }
}
