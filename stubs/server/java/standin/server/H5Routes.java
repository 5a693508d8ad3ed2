/*
 * Stand-in server for the app's own servers (api, ad config, reporting, partner ad servers).
 * H5Routes: the H5 pages the app opens in its web screen (agreement, VIP, benefit, cash, raffle
 * record, end page, and the Mine tab's /h5/ links), each a page of data/h5 named by the URL's
 * last path segment; the pages call the app's JS bridge ("android"). And the payment check the
 * pages' recharges end in: no payment provider stands behind this server, so every order is
 * unpaid. It is not the real servers' code.
 */
package standin.server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;

final class H5Routes {
    static final String H5 = "/h5/";
    static final String RECHARGE_CHECKING = "/api/recharge/checking";

    private H5Routes() {
    }

    static void register(final StandInServer s) throws IOException {
        final Path dir = s.data().dir.resolve("h5");
        StandInServer.Route page = new StandInServer.Route() {
            @Override
            public Reply handle(Req r) throws IOException {
                String name = r.path.substring(r.path.lastIndexOf('/') + 1).replace(".html", "");
                Path file = dir.resolve(name + ".html");
                if (name.isEmpty() || !Files.isRegularFile(file)) return Reply.notFound(r.path);
                String html = new String(Files.readAllBytes(file), StandardCharsets.UTF_8).replace("{base}", s.baseUrl());
                return Reply.bytes(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            }
        };
        s.routePrefix(H5, page);
        try (DirectoryStream<Path> pages = Files.newDirectoryStream(dir, "*.html")) {
            for (Path p : pages) {
                String name = p.getFileName().toString().replace(".html", "");
                s.route("/" + name, page);
                s.route("/" + name + ".html", page);
            }
        }

        // form {orderId, type}: the order's payment state.
        s.route(RECHARGE_CHECKING, new StandInServer.Route() {
            @Override
            public Reply handle(Req r) {
                if (r.param("orderId").isEmpty()) return Reply.fail(Reply.BAD_REQUEST, "缺少订单号");
                return Reply.fail(Reply.BAD_REQUEST, "订单未支付: " + r.param("orderId"));
            }
        });
    }
}
