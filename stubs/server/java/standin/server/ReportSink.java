/*
 * Stand-in server for the app's own servers (api, ad config, reporting, partner ad servers).
 * ReportSink: every POST to a reporting path (the analytics host's ".../create" paths and shelf
 * logs in ActionUrl, the ad report endpoints of AdLogManager, notifies) is
 * stored by the server's request log and answered as a success naming the stored report. Stored
 * reports are read back with StandInServer.requests(prefix) or GET /standin/requests?path=prefix.
 * It is not the real servers' code.
 */
package standin.server;

import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

final class ReportSink {
    /** Reporting paths named in the code (ActionUrl on the bi host; AdLogManager). */
    static final List<String> PATHS = Arrays.asList(
            // ActionUrl, bi host
            "/api/history/button/create",
            "/app/evt/deeplink/create",
            "/api/bus/create",
            "/api/bus/createSyncly",
            "/api/tts/button/creat",
            "/api/uland/button/create",
            "/api/errLog/create.do",
            "/api/shelf/logBook",
            "/api/shelf/logTop",
            "/api/turnPage/create",
            // AdLogManager.retryUploads, with ?transId=..&isBatch=.. and form {data}
            "/app/notify/v3/poolLogs/create",
            "/app/notify/v3/shouldShow/create",
            "/app/notify/v3/materialInfo/create",
            "/app/notify/v3/materialPull/create",
            "/app/notify/v3/realShow/create",
            "/app/notify/v3/show/create",
            "/app/notify/v3/click/create",
            "/app/notify/v3/closeVideo/create",
            "/api/advertisement/createBatch");

    private ReportSink() {
    }

    /**
     * A POST to a path above, or to any path of the same kind that the code builds elsewhere:
     * under /app/notify/, or ending in /create, /creat, /createSyncly, /create.do, /createBatch.
     */
    static boolean isReport(String method, String path) {
        if (!"POST".equals(method)) return false;
        if (PATHS.contains(path)) return true;
        return path.startsWith("/app/notify/")
                || path.endsWith("/create") || path.endsWith("/creat") || path.endsWith("/createSyncly")
                || path.endsWith("/create.do") || path.endsWith("/createBatch");
    }

    /** The answer: code 0 with the stored report's number and what it carried. */
    static Reply answer(Req r, long reportId) {
        JsonObject o = new JsonObject();
        o.addProperty("reportId", reportId);
        o.addProperty("path", r.path);
        o.addProperty("params", r.params().size());
        String trans = r.param("transId", "trans_id");
        if (!trans.isEmpty()) o.addProperty("transId", trans);
        return Reply.ok(o);
    }
}
