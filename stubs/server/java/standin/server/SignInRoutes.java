/*
 * Stand-in server for the app's own servers (api, ad config, reporting, partner ad servers).
 * SignInRoutes: the welfare page's sign-in by video (AdApi.signInByVideo): for today's date and a
 * user who has not had today's video sign-in, it answers the extra that the reward video's notify
 * (AdRoutes) carries back; that notify marks the day signed (signedByVideo). It is not the real
 * servers' code.
 */
package standin.server;

import com.google.gson.JsonObject;

import java.time.LocalDate;

final class SignInRoutes {
    static final String BY_VIDEO = "/goway/act/app/signin/byVideo";

    private SignInRoutes() {
    }

    static void register(final StandInServer s) {
        // form {signDate, subType}: ExtraData {extra: {act, userId, signDate, subType}}.
        s.route(BY_VIDEO, new StandInServer.Route() {
            @Override
            public Reply handle(Req r) {
                String date = r.param("signDate");
                if (!LocalDate.now().toString().equals(date)) {
                    return Reply.fail(Reply.BAD_REQUEST, "签到日期无效: " + date);
                }
                synchronized (s.users()) {
                    Users.User u = s.users().find(r);
                    if (u == null) {
                        return Reply.fail(Reply.BAD_REQUEST, "未登录");
                    }
                    if (u.videoSignDays.contains(date)) {
                        return Reply.fail(2, "今日已看视频签到");
                    }
                    JsonObject extra = new JsonObject();
                    extra.addProperty("act", "signIn");
                    extra.addProperty("userId", u.userId);
                    extra.addProperty("signDate", date);
                    extra.addProperty("subType", r.param("subType"));
                    JsonObject o = new JsonObject();
                    o.addProperty("extra", extra.toString());
                    return Reply.ok(o);
                }
            }
        });
    }

    /** A reward video's notify for a sign-in extra: the user's day is signed; returns whether it was new. */
    static boolean signedByVideo(Users users, JsonObject extra) {
        synchronized (users) {
            Users.User u = users.byUserId(Data.str(extra, "userId", ""));
            return u != null && u.videoSignDays.add(Data.str(extra, "signDate", ""));
        }
    }
}
