// Part of the stand-in server (see StandInServer): the "users" group, /app/users?...&action=...,
// and the app's update notice, "appupdate" of the "msgs" group.
package standin;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

class Users {
    private final StandInServer server;
    private final Random random = new Random();
    /** The password-reset code sent to each number, apart from the activation code. */
    private final Map<String, String> resetCodes = new HashMap<>();

    Users(StandInServer server) {
        this.server = server;
        server.on("users", "login", this::login);
        server.on("users", "new", this::signUp);
        server.on("users", "enable", this::enable);
        server.on("users", "resend_encode", this::resendCode);
        server.on("users", "change_pass", this::changePass);
        server.on("msgs", "appupdate", this::appUpdate);
    }

    /** A new code of random digits, "sent" to the number by SMS. */
    private String sendCode(String mobile) {
        String code = String.format("%05d", random.nextInt(100000));
        server.sms(mobile, code);
        return code;
    }

    /** Registers a number, not yet activated, and sends it an activation code. */
    private StandInServer.Reply signUp(StandInServer.Request request) {
        String mobile = request.get("user_name");
        if (server.users.containsKey(mobile)) {
            return StandInServer.Reply.json(StandInServer.array(StandInServer.object(
                    "login", "F", "msg", "این شماره موبایل قبلا ثبت شده است", "user_name", mobile, "token", "")));
        }
        StandInServer.User user = new StandInServer.User();
        user.mobile = mobile;
        user.name = request.get("name");
        user.password = request.get("pass");
        user.code = sendCode(mobile);
        server.users.put(mobile, user);
        return StandInServer.Reply.json(StandInServer.array(StandInServer.object(
                "login", "E", "msg", "کد فعال سازی به شماره " + mobile + " ارسال گردید", "user_name", mobile, "token", "")));
    }

    /** Activates the number when the code is the one last sent, and logs it in. */
    private StandInServer.Reply enable(StandInServer.Request request) {
        StandInServer.User user = server.users.get(request.get("user_name"));
        if (user == null || user.code.isEmpty() || !user.code.equals(request.get("encode"))) {
            return StandInServer.Reply.json(StandInServer.array(answer("F", "کد فعال سازی اشتباه است", null)));
        }
        user.active = true;
        user.code = "";
        user.token = UUID.randomUUID().toString();
        return StandInServer.Reply.json(StandInServer.array(answer("T", "حساب کاربری شما فعال شد", user)));
    }

    /** Sends a new activation code to a number that is registered and not yet active. */
    private StandInServer.Reply resendCode(StandInServer.Request request) {
        String mobile = request.get("user_name");
        StandInServer.User user = server.users.get(mobile);
        String state = "F";
        String msg;
        if (user == null) {
            msg = "این شماره موبایل ثبت نشده است";
        } else if (user.active) {
            msg = "حساب شما قبلا فعال شده است";
        } else {
            user.code = sendCode(mobile);
            state = "T";
            msg = "کد فعال سازی دوباره به شماره " + mobile + " ارسال گردید";
        }
        return StandInServer.Reply.json(StandInServer.array(StandInServer.object("state", state, "msg", msg)));
    }

    /**
     * The three steps of a forgotten password, told apart by "step": 1 sends a code to the
     * number, 2 checks it, 3 checks it again and sets the new password. Each answers plain "T"
     * or a message.
     */
    private StandInServer.Reply changePass(StandInServer.Request request) {
        String mobile = request.get("user_name");
        StandInServer.User user = server.users.get(mobile);
        if (user == null) return StandInServer.Reply.text("کاربری با این شماره موبایل یافت نشد");
        String step = request.get("step");
        if (step.equals("1")) {
            resetCodes.put(mobile, sendCode(mobile));
            return StandInServer.Reply.text("T");
        }
        String code = resetCodes.get(mobile);
        if (code == null || !code.equals(request.get("code_forget"))) {
            return StandInServer.Reply.text("کد تایید اشتباه است");
        }
        if (step.equals("2")) return StandInServer.Reply.text("T");
        if (step.equals("3") && !request.get("new_pass").isEmpty()) {
            user.password = request.get("new_pass");
            resetCodes.remove(mobile);
            return StandInServer.Reply.text("T");
        }
        return StandInServer.Reply.text("رمز ورود جدید را وارد نمایید");
    }

    /** The app's latest version and what it brings. */
    private StandInServer.Reply appUpdate(StandInServer.Request request) {
        return StandInServer.Reply.json(StandInServer.array(StandInServer.object(
                "version", server.catalogue.get("version").getAsString(),
                "msg", server.catalogue.get("versionMsg").getAsString())));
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
            boolean known = server.loggedIn(request) != null;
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
                "tdst", server.url(messages.get("buttonPath").getAsString()),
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
