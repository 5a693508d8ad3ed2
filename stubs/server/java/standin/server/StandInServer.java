/*
 * Stand-in server for the app's own servers: the api (goway, reader2 and dl hosts), the ad config
 * and notify API, the ad report endpoints, the analytics hosts, and later the partner ad servers.
 * The app replaces scheme and host of those URLs with this server's base URL (system property
 * evveza.server) and keeps path and query, so routes go by path. Answers are computed from the
 * data folder beside it and from the request; every request is recorded and can be read back
 * (requests(prefix), GET /standin/requests?path=prefix); unknown paths get a 404 JSON error and
 * are remembered (unknownPaths(), GET /standin/unknown). Plain JDK HttpServer plus Gson.
 * It is not the real servers' code.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

public final class StandInServer {

    /** One route: answers a request to one path. Routes live in this package (StartRoutes, AdRoutes ...). */
    interface Route {
        Reply handle(Req req) throws Exception;
    }

    /** Keys of a recorded request; the request's parameters sit beside them under their own names. */
    public static final String K_METHOD = "_method";
    public static final String K_PATH = "_path";
    public static final String K_QUERY = "_query";
    public static final String K_BODY = "_body";
    public static final String K_STATUS = "_status";
    public static final String K_ROUTE = "_route";
    public static final String K_TIME = "_time";
    public static final String K_ID = "_id";

    private static final int MAX_RECORDS = 20000;

    static {
        // /img/ draws with java.awt; no display is needed or wanted.
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
    }

    private final HttpServer http;
    private final ExecutorService executor;
    private final Data data;
    private final Users users;
    private final String baseUrl;
    private final Map<String, Route> routes = new ConcurrentHashMap<String, Route>();
    private final Map<String, Route> prefixRoutes = new ConcurrentHashMap<String, Route>();
    private final PartnerRoutes partners;
    private final LinkedList<Map<String, String>> records = new LinkedList<Map<String, String>>();
    private final Set<String> unknown = new LinkedHashSet<String>();
    private final Map<String, String> sentCodes = new ConcurrentHashMap<String, String>();
    private final AtomicLong seq = new AtomicLong();

    private StandInServer(int port, Path dataDir) throws IOException {
        this.data = Data.load(dataDir);
        this.users = new Users(data.seedUsers);
        this.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        this.executor = Executors.newFixedThreadPool(8, new ThreadFactory() {
            private final AtomicLong n = new AtomicLong();

            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stand-in-server-" + n.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(executor);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        this.baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        StartRoutes.register(this);
        AdRoutes.register(this);
        SearchRoutes.register(this);
        YzzRoutes.register(this);
        this.partners = PartnerRoutes.register(this);
        ReadRoutes.register(this);
        ShelfRoutes.register(this);
        CloudShelfRoutes.register(this);
        StoreRoutes.register(this);
        RankRoutes.register(this);
        ClassifyRoutes.register(this);
        BookRoutes.register(this);
        UserCenterRoutes.register(this);
        RaffleRoutes.register(this);
        SignInRoutes.register(this);
        AccountRoutes.register(this);
        H5Routes.register(this);
    }

    /** Starts the server on 127.0.0.1; port 0 takes a free port. */
    public static StandInServer start(int port, Path dataDir) {
        try {
            StandInServer s = new StandInServer(port, dataDir);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException("stand-in server cannot start on port " + port, e);
        }
    }

    /** "http://127.0.0.1:<port>" */
    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Adds or replaces the route for one path (exact match). */
    void route(String path, Route r) {
        routes.put(path, r);
    }

    /** Adds the route for every path under a prefix ending in '/', e.g. a path carrying an id. */
    void routePrefix(String prefix, Route r) {
        prefixRoutes.put(prefix, r);
    }

    /**
     * The partner notices stored (impression, click, win/loss, deeplink), oldest first: cp, kind,
     * ad, slot, result/won, rawPrice, price (decoded), priceOk, query ...
     */
    public List<Map<String, String>> partnerNotices() {
        return partners.notices();
    }

    Data data() {
        return data;
    }

    /** Phone codes sent and not yet used, by phone number (AccountRoutes). */
    Map<String, String> sentCodes() {
        return sentCodes;
    }

    /** The code last sent to phone and not yet used, or null: what the SMS would show. */
    public String sentCode(String phone) {
        return sentCodes.get(phone);
    }

    Users users() {
        return users;
    }

    /** A user's state as /standin/users shows it (userId, token, sex, devices, shelf ...), or null. */
    public Map<String, String> user(String userId) {
        Users.User u = users.byUserId(userId);
        if (u == null) return null;
        Map<String, String> m = new LinkedHashMap<String, String>();
        JsonObject o;
        synchronized (users) {
            o = u.dump();
        }
        for (Map.Entry<String, JsonElement> en : o.entrySet()) {
            JsonElement v = en.getValue();
            m.put(en.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
        return m;
    }

    /**
     * The recorded requests whose path starts with pathPrefix ("" or null: all), oldest first.
     * Each map holds _id, _method, _path, _query, _body, _status, _route (the route's path,
     * "report" or "unknown"), _time, and every request parameter under its own name.
     */
    public List<Map<String, String>> requests(String pathPrefix) {
        String p = pathPrefix == null ? "" : pathPrefix;
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        synchronized (records) {
            for (Map<String, String> m : records) {
                if (m.get(K_PATH).startsWith(p)) out.add(Collections.unmodifiableMap(m));
            }
        }
        return out;
    }

    /** Paths asked for that no route serves, in the order first asked. */
    public List<String> unknownPaths() {
        synchronized (unknown) {
            return new ArrayList<String>(unknown);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        Req req;
        try {
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            InetSocketAddress remote = ex.getRemoteAddress();
            req = new Req(ex.getRequestMethod(), ex.getRequestURI().getPath(), ex.getRequestURI().getRawQuery(),
                    new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), contentType,
                    remote == null ? "" : remote.getAddress().getHostAddress());
        } catch (RuntimeException bad) {
            send(ex, Reply.error(bad), "");
            return;
        }

        if (req.path.startsWith("/standin/")) {
            send(ex, internal(req), req.remote);
            return;
        }

        String path = req.path.length() > 1 && req.path.endsWith("/")
                ? req.path.substring(0, req.path.length() - 1) : req.path;
        Route route = routes.get(path);
        String prefix = route == null ? prefixOf(path) : null;
        if (prefix != null) route = prefixRoutes.get(prefix);
        String routeName;
        Reply reply;
        long id = seq.incrementAndGet();
        try {
            if (route != null) {
                routeName = prefix != null ? prefix : path;
                reply = route.handle(req);
            } else if (ReportSink.isReport(req.method, path)) {
                routeName = "report";
                reply = ReportSink.answer(req, id);
            } else if ("GET".equals(req.method) && path.startsWith("/img/")) {
                routeName = "/img/";
                reply = image(req);
            } else {
                routeName = "unknown";
                synchronized (unknown) {
                    unknown.add(req.method + " " + path);
                }
                reply = Reply.notFound(path);
            }
        } catch (Exception e) {
            routeName = route != null ? path : "error";
            reply = Reply.error(e);
        }
        record(id, req, routeName, reply.status);
        send(ex, reply, req.remote);
    }

    /** The longest prefix route the path falls under, or null. */
    private String prefixOf(String path) {
        String best = null;
        for (String p : prefixRoutes.keySet()) {
            if (path.startsWith(p) && path.length() > p.length() && (best == null || p.length() > best.length())) best = p;
        }
        return best;
    }

    private void record(long id, Req req, String routeName, int status) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        m.putAll(req.params());
        m.put(K_ID, String.valueOf(id));
        m.put(K_METHOD, req.method);
        m.put(K_PATH, req.path);
        m.put(K_QUERY, req.query);
        m.put(K_BODY, req.body);
        m.put(K_STATUS, String.valueOf(status));
        m.put(K_ROUTE, routeName);
        m.put(K_TIME, String.valueOf(System.currentTimeMillis()));
        synchronized (records) {
            records.add(m);
            while (records.size() > MAX_RECORDS) records.removeFirst();
        }
    }

    /** /standin/requests?path=prefix, /standin/unknown, /standin/partner-notices, /standin/users. */
    private Reply internal(Req req) {
        if ("/standin/requests".equals(req.path)) {
            JsonArray a = new JsonArray();
            for (Map<String, String> m : requests(req.param("path"))) {
                JsonObject o = new JsonObject();
                for (Map.Entry<String, String> en : m.entrySet()) o.addProperty(en.getKey(), en.getValue());
                a.add(o);
            }
            return Reply.ok(a);
        }
        if ("/standin/unknown".equals(req.path)) {
            JsonArray a = new JsonArray();
            for (String p : unknownPaths()) a.add(p);
            return Reply.ok(a);
        }
        if ("/standin/partner-notices".equals(req.path)) {
            JsonArray a = new JsonArray();
            for (Map<String, String> m : partnerNotices()) {
                JsonObject o = new JsonObject();
                for (Map.Entry<String, String> en : m.entrySet()) o.addProperty(en.getKey(), en.getValue());
                a.add(o);
            }
            return Reply.ok(a);
        }
        if ("/standin/users".equals(req.path)) {
            JsonArray a = new JsonArray();
            synchronized (users) {
                for (Users.User u : users.all()) a.add(u.dump());
            }
            return Reply.ok(a);
        }
        return Reply.notFound(req.path);
    }

    /**
     * GET /img/<name>[?w=&h=]: a PNG made for the name (its colour comes from the name), w x h
     * pixels (default 240 x 320, at most 1024), for the ad and cover image URLs the data and the
     * SDK stand-ins point at.
     */
    private Reply image(Req req) throws IOException {
        int w = Math.max(1, Math.min(1024, req.intParam(240, "w", "width")));
        int h = Math.max(1, Math.min(1024, req.intParam(320, "h", "height")));
        int hash = req.path.hashCode();
        Color c = new Color(64 + ((hash >>> 16) & 0x7f), 64 + ((hash >>> 8) & 0x7f), 64 + (hash & 0x7f));
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        try {
            g.setColor(c);
            g.fillRect(0, 0, w, h);
            g.setColor(c.darker());
            g.fillRect(0, h - Math.max(1, h / 5), w, Math.max(1, h / 5));
        } finally {
            g.dispose();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return Reply.bytes(200, "image/png", out.toByteArray());
    }

    private static void send(HttpExchange ex, Reply reply, String remoteIp) throws IOException {
        // Every {code, ...} answer carries "ip" (ApiResponse.getIp / NewApiResponse.ip): the
        // client's address as the server sees it.
        if (reply.json != null && reply.json.has("code") && !reply.json.has("ip")) {
            reply.json.addProperty("ip", remoteIp);
        }
        byte[] bytes = reply.bodyBytes();
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream os = ex.getResponseBody();
        try {
            if (bytes.length > 0) os.write(bytes);
        } finally {
            os.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** args: [port] [dataDir], default 8080 and stubs/server/data. Prints the base URL, runs until killed. */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path dir = Paths.get(args.length > 1 ? args[1] : "stubs/server/data");
        final StandInServer s = start(port, dir);
        System.out.println(s.baseUrl());
        System.out.flush();
        final CountDownLatch done = new CountDownLatch(1);
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            @Override
            public void run() {
                s.stop();
                done.countDown();
            }
        }));
        done.await();
    }
}
