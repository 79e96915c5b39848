// Part of the stand-in server (see StandInServer): the "tiket" group, the user's support tickets,
// and the info pages of the catalogue under the "msgs" group (whose "appupdate" is in Users);
// /app/tiket?...&action=... and /app/msgs?...&action=<page>. Support's own side (answering,
// closing) is done by a Java call.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Support {
    private final StandInServer server;
    /** Every message of every ticket, oldest first; a ticket's first message has child_id "". */
    private final List<JsonObject> messages = new ArrayList<>();
    private final Set<String> closed = new HashSet<>();

    Support(StandInServer server) {
        this.server = server;
        server.on("tiket", "all", this::all);
        server.on("tiket", "select_tiket", this::select);
        server.on("tiket", "new", this::create);
        server.on("tiket", "answer", this::answer);
        for (Map.Entry<String, JsonElement> e : server.catalogue.getAsJsonObject("pages").entrySet()) {
            JsonObject page = e.getValue().getAsJsonObject();
            String img = page.get("img").getAsString();
            if (!img.isEmpty()) server.files.put(img, 0);
            server.on("msgs", e.getKey(), request -> StandInServer.Reply.json(StandInServer.array(StandInServer.object(
                    "tit", page.get("tit").getAsString(),
                    "msg", page.get("msg").getAsString(),
                    "img", img.isEmpty() ? "" : server.fileUrl(img)))));
        }
    }

    /** Support answers ticket id with the text, as a support person would. */
    public void answerTicket(String id, String text) {
        synchronized (server) {
            add("Admin", "", text, "Admin", id);
        }
    }

    /** Support closes ticket id; it can no longer be answered. */
    public void closeTicket(String id) {
        synchronized (server) {
            closed.add(id);
        }
    }

    /** The user's tickets, newest first, a page at a time. */
    private StandInServer.Reply all(StandInServer.Request request) {
        List<JsonObject> tickets = new ArrayList<>();
        for (JsonObject m : messages) {
            if (m.get("child_id").getAsString().isEmpty() && m.get("user_name").getAsString().equals(request.get("user_name"))) {
                tickets.add(0, m);
            }
        }
        return page(tickets, request.get("pageno"));
    }

    /** One ticket of the user's and the answers to it, oldest first, a page at a time. */
    private StandInServer.Reply select(StandInServer.Request request) {
        List<JsonObject> conversation = new ArrayList<>();
        JsonObject ticket = ticket(request.get("id"), request.get("user_name"));
        if (ticket != null) {
            conversation.add(ticket);
            for (JsonObject m : messages) {
                if (m.get("child_id").getAsString().equals(request.get("id"))) conversation.add(m);
            }
        }
        return page(conversation, request.get("pageno"));
    }

    private StandInServer.Reply create(StandInServer.Request request) {
        if (!server.users.containsKey(request.get("user_name"))) return StandInServer.Reply.text("کاربر یافت نشد");
        if (request.get("tit").trim().isEmpty() || request.get("des").trim().isEmpty()) {
            return StandInServer.Reply.text("عنوان و متن تیکت را بنویسید");
        }
        String id = add(request.get("user_name"), request.get("tit"), request.get("des"), "User", "");
        return StandInServer.Reply.text("تیکت شما با شماره " + id + " ثبت شد");
    }

    private StandInServer.Reply answer(StandInServer.Request request) {
        String id = request.get("child_id");
        if (ticket(id, request.get("user_name")) == null) return StandInServer.Reply.text("تیکت یافت نشد");
        if (closed.contains(id)) return StandInServer.Reply.text("این تیکت بسته شده است");
        if (request.get("des").trim().isEmpty()) return StandInServer.Reply.text("متن پاسخ را بنویسید");
        add(request.get("user_name"), "", request.get("des"), "User", id);
        return StandInServer.Reply.text("پاسخ شما ثبت شد");
    }

    /** The first message of ticket id when it is the user's, else null. */
    private JsonObject ticket(String id, String userName) {
        for (JsonObject m : messages) {
            if (m.get("id").getAsString().equals(id) && m.get("child_id").getAsString().isEmpty()
                    && m.get("user_name").getAsString().equals(userName)) return m;
        }
        return null;
    }

    private String add(String userName, String title, String text, String state, String childId) {
        String id = String.valueOf(messages.size() + 1);
        messages.add(StandInServer.object("id", id, "user_name", userName, "tit", title, "des", text,
                "sal", StandInServer.now(), "state", state, "child_id", childId));
        return id;
    }

    /** Page pageno (from 1) of the rows, each with its ticket's StateOpen; [] past the end. */
    private StandInServer.Reply page(List<JsonObject> rows, String pageno) {
        JsonArray page = new JsonArray();
        for (JsonObject r : server.page(rows, pageno)) {
            JsonObject row = r.deepCopy();
            String ticket = row.get("child_id").getAsString().isEmpty() ? row.get("id").getAsString() : row.get("child_id").getAsString();
            row.addProperty("StateOpen", closed.contains(ticket) ? "F" : "T");
            page.add(row);
        }
        return StandInServer.Reply.json(page);
    }
}
