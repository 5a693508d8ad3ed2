/*
 * Stand-in server for the app's own servers (api, ad config, reporting, partner ad servers).
 * RaffleRoutes: the new user's cash raffle (RaffleApi): the wheel from data/act/raffle.json and a
 * draw, one a day in the first seven days from the user's first login, the prize drawn by the
 * prizes' weights; the app info's cashRaffleCfg is the user's state. Draws live in memory. It is
 * not the real servers' code.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Random;

final class RaffleRoutes {
    static final String CONFIG = "/goway/act/app/cashRaffle/getConfInfo";
    static final String DRAW = "/goway/act/app/cashRaffle/draw";
    static final int DAYS = 7;

    private static final Random RANDOM = new Random();

    private RaffleRoutes() {
    }

    static void register(final StandInServer s) {
        final JsonObject raffle = raffle(s.data());

        // form {}: RaffleConfig, the wheel's prizes in order.
        s.route(CONFIG, new StandInServer.Route() {
            @Override
            public Reply handle(Req r) {
                JsonObject o = new JsonObject();
                o.add("prizes", prizes(raffle));
                return Reply.ok(o);
            }
        });

        // form {}: RaffleResult {prize {id, name}, userState {leftCount}} for the request's user.
        s.route(DRAW, new StandInServer.Route() {
            @Override
            public Reply handle(Req r) {
                synchronized (s.users()) {
                    Users.User u = s.users().find(r);
                    if (u == null) {
                        return Reply.fail(Reply.BAD_REQUEST, "未登录");
                    }
                    long day = ChronoUnit.DAYS.between(u.created.toLocalDate(), LocalDate.now());
                    if (day >= DAYS || u.raffleDraws.size() >= DAYS) {
                        return Reply.fail(2, "此活动仅限新用户参与");
                    }
                    if (!u.raffleDraws.isEmpty() && u.raffleDraws.get(u.raffleDraws.size() - 1).startsWith(LocalDate.now().toString())) {
                        return Reply.fail(3, "今天已抽过奖");
                    }
                    JsonObject prize = pick(raffle.getAsJsonArray("prizes"));
                    u.raffleDraws.add(now());
                    JsonObject o = new JsonObject();
                    o.add("prize", prize);
                    JsonObject state = new JsonObject();
                    state.addProperty("leftCount", Math.max(0, DAYS - (int) day - 1));
                    o.add("userState", state);
                    return Reply.ok(o);
                }
            }
        });
    }

    /** AppBasicInfo.cashRaffleCfg for the user (none without a user). */
    static JsonObject userConfig(Data data, Users.User u) {
        if (u == null) return null;
        JsonObject raffle = raffle(data);
        JsonObject o = new JsonObject();
        o.addProperty("activateTime", u.created.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        o.addProperty("condType", Data.num(raffle, "condType", 0));
        o.addProperty("drawnCnt", u.raffleDraws.size());
        o.addProperty("lastDrawTime", u.raffleDraws.isEmpty() ? "" : u.raffleDraws.get(u.raffleDraws.size() - 1));
        o.addProperty("popFrequency", Data.num(raffle, "popFrequency", 1));
        o.addProperty("withdrawAcctStatus", 0);
        o.add("condList", raffle.get("condList").deepCopy());
        return o;
    }

    private static JsonArray prizes(JsonObject raffle) {
        JsonArray a = new JsonArray();
        for (JsonElement e : raffle.getAsJsonArray("prizes")) a.add(prize(e.getAsJsonObject()));
        return a;
    }

    private static JsonObject pick(JsonArray prizes) {
        int total = 0;
        for (JsonElement e : prizes) total += Data.num(e.getAsJsonObject(), "weight", 0);
        int n = RANDOM.nextInt(Math.max(1, total));
        JsonObject chosen = prizes.get(0).getAsJsonObject();
        for (JsonElement e : prizes) {
            n -= Data.num(e.getAsJsonObject(), "weight", 0);
            if (n < 0) {
                chosen = e.getAsJsonObject();
                break;
            }
        }
        return prize(chosen);
    }

    /** A prize as the app reads it: {id, name}. */
    private static JsonObject prize(JsonObject from) {
        JsonObject p = new JsonObject();
        p.addProperty("id", Data.num(from, "id", 0));
        p.addProperty("name", Data.str(from, "name", ""));
        return p;
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    private static JsonObject raffle(Data data) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(data.dir.resolve("act/raffle.json")),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read act/raffle.json", e);
        }
    }
}
