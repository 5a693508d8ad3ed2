/*
 * Stand-in server for the app's own servers (api, ad config, reporting, partner ad servers).
 * YzzRoutes: the yzz ad module's wallet on its ad server (ApiClient.SERVER_HOST): the withdrawal
 * centre (balance, today's income, what can still be withdrawn today, the amounts offered, rules)
 * and withdraw, per user, from data/yzz/wallets.json. Balances live in memory for the server's
 * life: a withdrawal lowers the balance and today's allowance; an amount not offered, over the
 * balance or over today's allowance is refused with a notice. The module's event reports
 * (/sdk/event/create) are stored by ReportSink. It is not the real servers' code.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

final class YzzRoutes {
    static final String WITHDRAWAL_CENTER = "/sdk/wallet/withdrawal_center";
    static final String REQUEST_WITHDRAWAL = "/sdk/wallet/request_withdrawal";

    private YzzRoutes() {
    }

    static void register(StandInServer s) {
        final Wallets wallets = new Wallets(read(s.data().dir.resolve("yzz/wallets.json")));

        // WalletModel.withdrawalCenter: JSON {user_id, app_id, device_id}; WithdrawalCenterRes.
        s.route(WITHDRAWAL_CENTER, new StandInServer.Route() {
            @Override
            public Reply handle(Req r) {
                int userId = r.intParam(0, "user_id");
                if (userId <= 0) {
                    return Reply.fail(Reply.BAD_REQUEST, "缺少用户ID: user_id='" + r.param("user_id") + "'");
                }
                synchronized (wallets) {
                    return Reply.ok(wallets.of(userId).center());
                }
            }
        });

        // WalletModel.requestWithdrawal: JSON {user_id, amount, app_id, device_id};
        // RequestWithdrawalRes {notice, second_notice}. A refusal is a notice alone.
        s.route(REQUEST_WITHDRAWAL, new StandInServer.Route() {
            @Override
            public Reply handle(Req r) {
                int userId = r.intParam(0, "user_id");
                if (userId <= 0) {
                    return Reply.fail(Reply.BAD_REQUEST, "缺少用户ID: user_id='" + r.param("user_id") + "'");
                }
                int amount = r.intParam(0, "amount");
                synchronized (wallets) {
                    return Reply.ok(wallets.of(userId).withdraw(amount));
                }
            }
        });
    }

    private static JsonObject read(Path file) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + file + ": " + e, e);
        }
    }

    private static BigDecimal yuan(JsonObject o, String key, String def) {
        return new BigDecimal(Data.str(o, key, def)).setScale(2, RoundingMode.HALF_UP);
    }

    private static String text(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** The wallets, made on first use from the data (listed user or "default"). */
    static final class Wallets {
        private final JsonObject defaults;
        private final Map<Integer, JsonObject> listed = new HashMap<Integer, JsonObject>();
        private final Map<Integer, Wallet> wallets = new HashMap<Integer, Wallet>();

        Wallets(JsonObject data) {
            defaults = data.getAsJsonObject("default");
            JsonArray users = data.getAsJsonArray("users");
            if (users != null) {
                for (JsonElement e : users) {
                    JsonObject o = e.getAsJsonObject();
                    listed.put(Data.num(o, "user_id", 0), o);
                }
            }
        }

        Wallet of(int userId) {
            Wallet w = wallets.get(userId);
            if (w == null) {
                JsonObject merged = defaults.deepCopy();
                JsonObject own = listed.get(userId);
                if (own != null) {
                    for (Map.Entry<String, JsonElement> en : own.entrySet()) merged.add(en.getKey(), en.getValue());
                }
                w = new Wallet(userId, merged);
                wallets.put(userId, w);
            }
            return w;
        }
    }

    static final class Wallet {
        final int userId;
        final JsonObject conf;
        BigDecimal balance;
        final BigDecimal cashToday;
        final BigDecimal dailyLimit;
        BigDecimal withdrawnToday = BigDecimal.ZERO.setScale(2);
        LocalDate day = LocalDate.now();

        Wallet(int userId, JsonObject conf) {
            this.userId = userId;
            this.conf = conf;
            balance = yuan(conf, "my_cash", "0");
            cashToday = yuan(conf, "cash_today", "0");
            dailyLimit = yuan(conf, "daily_limit", "0");
        }

        /** What can still be withdrawn today: the daily limit less today's withdrawals, at most the balance. */
        BigDecimal availableToday() {
            if (!LocalDate.now().equals(day)) {
                day = LocalDate.now();
                withdrawnToday = BigDecimal.ZERO.setScale(2);
            }
            BigDecimal left = dailyLimit.subtract(withdrawnToday).max(BigDecimal.ZERO);
            return left.min(balance);
        }

        JsonObject center() {
            JsonObject o = new JsonObject();
            o.addProperty("user_id", String.valueOf(userId));
            o.addProperty("my_cash", text(balance));
            o.addProperty("cash_today", text(cashToday));
            o.addProperty("ava_cash_today", text(availableToday()));
            o.add("cash_options", conf.getAsJsonArray("cash_options").deepCopy());
            o.add("rule_desc", conf.getAsJsonArray("rule_desc").deepCopy());
            o.addProperty("redevelop_day", Data.str(conf, "redevelop_day", ""));
            return o;
        }

        JsonObject withdraw(int amount) {
            JsonObject o = new JsonObject();
            boolean offered = false;
            for (JsonElement e : conf.getAsJsonArray("cash_options")) offered |= e.getAsInt() == amount;
            BigDecimal value = new BigDecimal(amount).setScale(2);
            BigDecimal available = availableToday();
            if (amount <= 0 || !offered) {
                o.addProperty("notice", "提现金额无效：" + amount + "元");
            } else if (value.compareTo(balance) > 0) {
                o.addProperty("notice", "余额不足，当前余额" + text(balance) + "元");
            } else if (value.compareTo(available) > 0) {
                o.addProperty("notice", "超出今日可提现额度，今日还可提现" + text(available) + "元");
            } else {
                balance = balance.subtract(value);
                withdrawnToday = withdrawnToday.add(value);
                o.addProperty("notice", "提现" + amount + "元申请成功，当前余额" + text(balance) + "元");
                o.addProperty("second_notice", Data.str(conf, "redevelop_day", ""));
                return o;
            }
            o.addProperty("second_notice", "");
            return o;
        }
    }
}
