/*
 * Stand-in server for the app's own servers (api, ad config, reporting, partner ad servers).
 * Reply: an HTTP status with a body. The app's api and ad layer read {code, msg, data} (code 0 is
 * success for ApiResponse and NewApiResponse alike); the search page's gateway reads
 * {code, message, data}. It is not the real servers' code.
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

final class Reply {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** Codes the app's callers tell apart: 0 success; anything else is a failure with its msg. */
    static final int OK = 0;
    static final int BAD_REQUEST = 1;
    static final int NOT_FOUND = 404;
    static final int SERVER_ERROR = 500;

    final int status;
    final String contentType;
    final byte[] body;
    /** The JSON body before it is written; the server adds the client ip to it. */
    final JsonObject json;

    private Reply(int status, String contentType, byte[] body, JsonObject json) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
        this.json = json;
    }

    static Reply json(int status, JsonObject o) {
        return new Reply(status, "application/json; charset=utf-8", null, o);
    }

    static Reply bytes(int status, String contentType, byte[] body) {
        return new Reply(status, contentType, body, null);
    }

    /** {code:0, msg:"ok", data} */
    static Reply ok(JsonElement data) {
        return json(200, envelope(OK, "msg", "ok", data));
    }

    /** {code, msg, data:null}, with HTTP 200 as the app's servers answer business errors. */
    static Reply fail(int code, String msg) {
        return json(200, envelope(code, "msg", msg, JsonNull.INSTANCE));
    }

    /** The gateway's shape: {code:0, message:"ok", data}. */
    static Reply okGateway(JsonElement data) {
        return json(200, envelope(OK, "message", "ok", data));
    }

    static Reply notFound(String path) {
        return json(404, envelope(NOT_FOUND, "msg", "no stand-in route for " + path, JsonNull.INSTANCE));
    }

    static Reply error(Throwable t) {
        return json(500, envelope(SERVER_ERROR, "msg", "stand-in server error: " + t, JsonNull.INSTANCE));
    }

    private static JsonObject envelope(int code, String msgKey, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty(msgKey, msg);
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return o;
    }

    byte[] bodyBytes() {
        if (body != null) return body;
        return GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
    }
}
