/*
 * Stand-in server for the app's own servers (api, ad config, reporting, partner ad servers).
 * AccountRoutes: login and binding (AccountPresenter). A phone code is sent (kept here, as an SMS
 * would carry it) for the phone the app posts (Base64, as YYUtils.encryptOfBk sends it) and is
 * good for one login or bind; a phone login moves to the user holding that phone, or binds it to
 * the request's user. QQ (openId) and WeChat (the code its sign-in hands back) likewise find or
 * bind a user. Logout hands the device back its guest user. Each answer is the UserSaveInfo bean.
 * An Alipay bind needs the auth code an Alipay sign-in grants, which nothing here grants.
 * It is not the real servers' code.
 */
package standin.server;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Random;
import java.util.function.Consumer;

final class AccountRoutes {
    static final String PHONE_CODE = "/goway/uc/app/user/pcode/send";
    static final String PHONE_LOGIN = "/goway/uc/app/user/login/loginByPhone";
    static final String PHONE_BIND = "/goway/uc/app/user/bind/bindPhone";
    static final String QQ_LOGIN = "/goway/uc/app/user/login/loginByQQ";
    static final String WECHAT_LOGIN = "/goway/uc/app/user/login/loginByWechatCode";
    static final String WECHAT_BIND = "/goway/uc/app/user/bind/bindWechatByCode";
    static final String ONE_CLICK_LOGIN = "/goway/uc/app/user/login/loginByYM";
    static final String LOGOUT = "/goway/uc/app/user/login/logout";
    static final String ALIPAY_AUTH_INFO = "/goway/uc/app/user/login/getAliLoginUrl";
    static final String ALIPAY_BIND = "/goway/uc/app/user/bind/bindAli";

    private AccountRoutes() {
    }

    static void register(final StandInServer s) {
        final Users users = s.users();
        final Random random = new Random();

        // form {phone}: a six-digit code for the phone, kept until used.
        s.route(PHONE_CODE, new StandInServer.Route() {
            @Override
            public Reply handle(Req r) {
                String phone = phone(r);
                if (phone == null) {
                    return Reply.fail(Reply.BAD_REQUEST, "手机号格式不正确");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                s.sentCodes().put(phone, code);
                return Reply.ok(null);
            }
        });

        // form {phone, pcode}: the user holding the phone, else the request's user with it bound.
        s.route(PHONE_LOGIN, r -> phoneAccount(s, r, true));
        s.route(PHONE_BIND, r -> phoneAccount(s, r, false));

        // form {openId, token}
        s.route(QQ_LOGIN, new StandInServer.Route() {
            @Override
            public Reply handle(Req r) {
                String openId = r.body("openId");
                if (openId.isEmpty()) return Reply.fail(Reply.BAD_REQUEST, "QQ授权失败");
                synchronized (users) {
                    Users.User u = users.byQq(openId);
                    if (u == null) {
                        u = users.login(r);
                        if (u == null) return Reply.fail(Reply.BAD_REQUEST, "用户不存在");
                        u.qqOpenId = openId;
                    }
                    return Reply.ok(u.info());
                }
            }
        });

        // form {code}: the WeChat sign-in's code names the WeChat account ("wx-" + its open id).
        s.route(WECHAT_LOGIN, wechatRoute(users, true));
        s.route(WECHAT_BIND, wechatRoute(users, false));

        // form {token}: one-click login's token names the phone it vouches for ("ym-" + phone).
        s.route(ONE_CLICK_LOGIN, new StandInServer.Route() {
            @Override
            public Reply handle(Req r) {
                String token = r.body("token");
                if (!token.startsWith("ym-") || token.length() != 14) {
                    return Reply.fail(Reply.BAD_REQUEST, "一键登录失败，请使用动态验证码登陆");
                }
                synchronized (users) {
                    return bindPhone(users, r, token.substring(3), true);
                }
            }
        });

        // The auth info the Alipay sign-in is started with, for the request's user.
        s.route(ALIPAY_AUTH_INFO, new StandInServer.Route() {
            @Override
            public Reply handle(Req r) {
                Users.User u = users.find(r);
                if (u == null) return Reply.fail(Reply.BAD_REQUEST, "用户不存在");
                return Reply.ok(new com.google.gson.JsonPrimitive("apiname=com.alipay.account.auth&app_id=standin"
                        + "&biz_type=openservice&scope=kuaijie&target_id=" + u.userId + "&auth_type=AUTHACCOUNT"));
            }
        });

        // form {authInfo}: binds the Alipay account an auth code names ("alipay-" + its user id);
        // anything else (the auth info itself, a cancelled sign-in) binds nothing.
        s.route(ALIPAY_BIND, new StandInServer.Route() {
            @Override
            public Reply handle(Req r) {
                String auth = r.body("authInfo", "authCode", "auth_code");
                Users.User u = users.find(r);
                if (u == null) return Reply.fail(Reply.BAD_REQUEST, "用户不存在");
                if (!auth.startsWith("alipay-") || auth.length() < 8) {
                    return Reply.fail(Reply.BAD_REQUEST, "支付宝授权未完成");
                }
                synchronized (users) {
                    u.aliId = auth.substring(7);
                    return Reply.ok(u.info());
                }
            }
        });

        // form {tid, oaid}: the logged-in user lets go of the device; its guest user answers.
        s.route(LOGOUT, new StandInServer.Route() {
            @Override
            public Reply handle(Req r) {
                synchronized (users) {
                    Users.User u = users.find(r);
                    if (u == null) return Reply.fail(Reply.BAD_REQUEST, "用户不存在");
                    u.devices.removeAll(r.values(Users.DEVICE_KEYS));
                    Users.User guest = users.guest(r);
                    if (guest == null) return Reply.fail(Reply.BAD_REQUEST, "缺少设备标识");
                    return Reply.ok(guest.info());
                }
            }
        });
    }

    private static StandInServer.Route wechatRoute(final Users users, final boolean login) {
        return new StandInServer.Route() {
            @Override
            public Reply handle(Req r) {
                String code = r.body("code");
                if (!code.startsWith("wx-") || code.length() < 4) {
                    return Reply.fail(Reply.BAD_REQUEST, "微信授权失败");
                }
                final String wechatId = code.substring(3);
                synchronized (users) {
                    return bind(users, r, users.byWechat(wechatId), login, "该微信已绑定其他账号", u -> u.wechatId = wechatId);
                }
            }
        };
    }

    private static Reply phoneAccount(StandInServer s, Req r, boolean login) {
        String phone = phone(r);
        String code = decode(r.body("pcode"));
        if (phone == null) return Reply.fail(Reply.BAD_REQUEST, "手机号格式不正确");
        if (code == null || !code.equals(s.sentCodes().get(phone))) {
            return Reply.fail(Reply.BAD_REQUEST, "验证码错误或已失效");
        }
        s.sentCodes().remove(phone);
        synchronized (s.users()) {
            return bindPhone(s.users(), r, phone, login);
        }
    }

    private static Reply bindPhone(Users users, Req r, String phone, boolean login) {
        return bind(users, r, users.byPhone(phone), login, "该手机号已绑定其他账号", u -> u.phone = phone);
    }

    /** A login moves to the account's holder; otherwise (or with none) the account is given to the request's user. */
    private static Reply bind(Users users, Req r, Users.User holder, boolean login, String taken, Consumer<Users.User> give) {
        Users.User u = users.find(r);
        if (login && holder != null) return Reply.ok(holder.info());
        if (holder != null && holder != u) return Reply.fail(Reply.BAD_REQUEST, taken);
        if (u == null) return Reply.fail(Reply.BAD_REQUEST, "用户不存在");
        give.accept(u);
        return Reply.ok(u.info());
    }

    /** The posted phone (Base64 of the digits), or null unless it is 11 digits starting with 1. */
    static String phone(Req r) {
        String p = decode(r.body("phone"));
        return p != null && p.matches("1\\d{10}") ? p : null;
    }

    private static String decode(String b64) {
        try {
            return b64.isEmpty() ? null : new String(Base64.getDecoder().decode(b64), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException bad) {
            return null;
        }
    }
}
