/*
 * Stand-in server for the app's own servers (api, ad config, reporting, partner ad servers).
 * Req: one parsed request. Query string, form body (application/x-www-form-urlencoded) and JSON
 * object body are merged into one parameter map (body after query, so a body value wins).
 * It is not the real servers' code.
 */
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Req {
    final String method;
    final String path;
    final String query;
    final String body;
    final String contentType;
    final String remote;
    /** JSON object body, or null when the body is not a JSON object. */
    final JsonObject json;
    private final Map<String, String> params = new LinkedHashMap<String, String>();
    private final Map<String, String> queryParams = new LinkedHashMap<String, String>();
    private final Map<String, String> bodyParams = new LinkedHashMap<String, String>();

    Req(String method, String path, String query, String body, String contentType, String remote) {
        this.method = method == null ? "GET" : method.toUpperCase();
        this.path = path == null || path.isEmpty() ? "/" : path;
        this.query = query == null ? "" : query;
        this.body = body == null ? "" : body;
        this.contentType = contentType == null ? "" : contentType.toLowerCase();
        this.remote = remote == null ? "" : remote;
        parseForm(this.query, queryParams);
        params.putAll(queryParams);
        JsonObject parsed = null;
        String trimmed = this.body.trim();
        if (this.contentType.contains("json") || trimmed.startsWith("{")) {
            try {
                JsonElement e = JsonParser.parseString(trimmed);
                if (e != null && e.isJsonObject()) {
                    parsed = e.getAsJsonObject();
                    for (Map.Entry<String, JsonElement> en : parsed.entrySet()) {
                        JsonElement v = en.getValue();
                        if (v == null || v.isJsonNull()) {
                            bodyParams.put(en.getKey(), "");
                        } else if (v.isJsonPrimitive()) {
                            bodyParams.put(en.getKey(), v.getAsString());
                        } else {
                            bodyParams.put(en.getKey(), v.toString());
                        }
                    }
                }
            } catch (RuntimeException notJson) {
                parsed = null;
            }
        }
        this.json = parsed;
        if (parsed == null && !this.contentType.contains("multipart")
                && (this.contentType.contains("x-www-form-urlencoded")
                || (this.contentType.isEmpty() && trimmed.contains("=")))) {
            parseForm(trimmed, bodyParams);
        }
        params.putAll(bodyParams);
    }

    /** All parameters, query and body merged. */
    Map<String, String> params() {
        return Collections.unmodifiableMap(params);
    }

    /** The first non-empty value among the given names, or "" when none is set. */
    String param(String... names) {
        for (String n : names) {
            String v = params.get(n);
            if (v != null && !v.trim().isEmpty()) {
                return v.trim();
            }
        }
        return "";
    }

    /**
     * Like param, but the body's values come first: for a field the app posts in its form while
     * the signed query may carry the same meaning under another name (e.g. the old sex).
     */
    String bodyFirst(String... names) {
        String v = body(names);
        return v.isEmpty() ? param(names) : v;
    }

    /** The first non-empty body (form or JSON) value among the names, or "". */
    String body(String... names) {
        for (String n : names) {
            String v = bodyParams.get(n);
            if (v != null && !v.trim().isEmpty()) {
                return v.trim();
            }
        }
        return "";
    }

    /** Every distinct non-empty value of the names, from the query and from the body. */
    List<String> values(String... names) {
        List<String> out = new ArrayList<String>();
        for (String n : names) {
            for (Map<String, String> m : Arrays.asList(queryParams, bodyParams)) {
                String v = m.get(n);
                if (v != null && !v.trim().isEmpty() && !out.contains(v.trim())) out.add(v.trim());
            }
        }
        return out;
    }

    /** The first of the given names that parses as an integer, or def when none does. */
    int intParam(int def, String... names) {
        for (String n : names) {
            String v = params.get(n);
            if (v == null) continue;
            try {
                return Integer.parseInt(v.trim());
            } catch (NumberFormatException ignored) {
                // try the next name
            }
        }
        return def;
    }

    static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }
}
