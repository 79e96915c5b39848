// Part of the stand-in server (see StandInServer): the "users" group, /app/users?...&action=...
package standin;

import com.google.gson.JsonObject;

import java.util.UUID;

class Users {
    private final StandInServer server;

    Users(StandInServer server) {
        this.server = server;
        server.on("users", "login", this::login);
    }

    /**
     * By password when "pass" is sent, else by the saved token. Every answer carries the keys the
     * splash reads, and a "T" answer the user's keys too.
     */
    private StandInServer.Reply login(StandInServer.Request request) {
        StandInServer.User user = server.users.get(request.get("user_name"));
        String state;
        String msg = "";
        if (request.params.containsKey("pass")) {
            if (user == null || !user.password.equals(request.get("pass"))) {
                state = "F";
                msg = "شماره موبایل یا رمز عبور اشتباه است";
            } else if (!user.active) {
                state = "E";
                msg = "حساب شما هنوز فعال نشده است. کد فعال سازی دوباره فرستاده شود؟";
            } else {
                state = "T";
                user.token = UUID.randomUUID().toString();
            }
        } else {
            boolean known = user != null && user.active && !user.token.isEmpty() && user.token.equals(request.get("token"));
            state = known ? "T" : "F";
            if (!known && !request.get("user_name").isEmpty()) msg = "دوباره وارد شوید";
        }
        return StandInServer.Reply.json(StandInServer.array(answer(state, msg, state.equals("T") ? user : null)));
    }

    /** One login answer: the server's settings and messages, and the user's keys for "T". */
    JsonObject answer(String state, String msg, StandInServer.User user) {
        JsonObject settings = server.catalogue.getAsJsonObject("settings");
        JsonObject messages = server.catalogue.getAsJsonObject("messages");
        JsonObject o = StandInServer.object(
                "login", state,
                "msg", msg,
                "StateDownload", settings.get("StateDownload").getAsString(),
                "StatePlay", settings.get("StatePlay").getAsString(),
                "MsgHome", messages.get("home").getAsString(),
                "MsgHomeId", messages.get("id").getAsString(),
                "MsgFirstIn", messages.get("firstIn").getAsString(),
                "MsgStateble", messages.get("stable").getAsString(),
                "TitleTdst", messages.get("buttonTitle").getAsString(),
                "tdst", "http://127.0.0.1:" + server.port + messages.get("buttonPath").getAsString(),
                "auth", user == null ? "F" : "T");
        if (user != null) {
            long daysLeft = Math.max(0, (user.paidUntil - System.currentTimeMillis() + StandInServer.DAY - 1) / StandInServer.DAY);
            o.addProperty("user_name", user.mobile);
            o.addProperty("token", user.token);
            o.addProperty("name", user.name);
            o.addProperty("state_user", user.active ? "T" : "F");
            o.addProperty("stete_account", user.accountActive() ? "T" : "F");
            o.addProperty("tosal", String.valueOf(daysLeft));
            o.addProperty("sal", StandInServer.date(user.joined));
            o.addProperty("uptime", StandInServer.now());
        }
        return o;
    }
}
