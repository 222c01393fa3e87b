// Stand-in for the app's backend server, which can't be had here: JSON helpers (Moshi) for the stub.
package stub.backend;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Reads JSON into plain maps and lists, and writes them back with nulls kept. */
final class Json {
    private static final Moshi MOSHI = new Moshi.Builder().build();
    private static final JsonAdapter<Object> ANY = MOSHI.adapter(Object.class);
    private static final JsonAdapter<Map<String, Object>> MAP =
            MOSHI.adapter(Types.newParameterizedType(Map.class, String.class, Object.class));

    private Json() { }

    /** Parses any JSON value; integral numbers come back as Long, others as Double. */
    static Object parse(String json) {
        try {
            return normalize(ANY.fromJson(json));
        } catch (IOException | RuntimeException e) {
            throw new IllegalArgumentException("malformed JSON: " + e.getMessage(), e);
        }
    }

    /** Parses a JSON object; anything else is an IllegalArgumentException. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> object(String json) {
        Object value = parse(json == null || json.isBlank() ? "{}" : json);
        if (!(value instanceof Map)) throw new IllegalArgumentException("a JSON object was expected");
        return (Map<String, Object>) value;
    }

    static String write(Object value) {
        return ANY.serializeNulls().toJson(value);
    }

    static String writeObject(Map<String, Object> value) {
        return MAP.serializeNulls().toJson(value);
    }

    /** An ordered map from alternating keys and values; values may be null. */
    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    /** Deep copy that also turns integral Doubles into Longs, so ids are written as 5, not 5.0. */
    @SuppressWarnings("unchecked")
    static Object normalize(Object value) {
        if (value instanceof Double) {
            double d = (Double) value;
            return d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 9e15 ? (Object) (long) d : value;
        }
        if (value instanceof Map) {
            Map<String, Object> out = new LinkedHashMap<>();
            ((Map<String, Object>) value).forEach((k, v) -> out.put(k, normalize(v)));
            return out;
        }
        if (value instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object v : (List<Object>) value) out.add(normalize(v));
            return out;
        }
        return value;
    }

    /** Deep copy replacing "{base}" in every string with the server's base URL. */
    @SuppressWarnings("unchecked")
    static Object withBase(Object value, String base) {
        if (value instanceof String) return ((String) value).replace("{base}", base);
        if (value instanceof Map) {
            Map<String, Object> out = new LinkedHashMap<>();
            ((Map<String, Object>) value).forEach((k, v) -> out.put(k, withBase(v, base)));
            return out;
        }
        if (value instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object v : (List<Object>) value) out.add(withBase(v, base));
            return out;
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> obj(Object value) {
        return value instanceof Map ? (Map<String, Object>) value : null;
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Object value) {
        return value instanceof List ? (List<Object>) value : new ArrayList<>();
    }

    static String str(Object value) {
        return value instanceof String ? (String) value : null;
    }

    static Integer integer(Object value) {
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            return d == Math.rint(d) ? (int) d : null;
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    static boolean truthy(Object value) {
        return Boolean.TRUE.equals(value);
    }
}
