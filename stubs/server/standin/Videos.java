// Part of the stand-in server (see StandInServer): the video screen's actions. Under "v2": the
// details of one video ("detials"), sending a comment ("send_comment") and the plan prices
// ("accountprice"); under "favs": adding ("new") and removing ("del") a favourite.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class Videos {
    private final StandInServer server;
    /** Each video's comments, newest first, seeded from the catalogue. */
    private final Map<String, List<JsonObject>> comments = new HashMap<>();
    private int lastCommentId;

    Videos(StandInServer server) {
        this.server = server;
        for (JsonElement e : server.catalogue.getAsJsonArray("videos")) {
            JsonObject video = e.getAsJsonObject();
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement c : video.getAsJsonArray("comments")) {
                JsonObject seed = c.getAsJsonObject();
                list.add(comment(seed.get("name").getAsString(), seed.get("des").getAsString(),
                        seed.get("des_admin").getAsString(), seed.get("sal").getAsString()));
            }
            comments.put(video.get("id").getAsString(), list);
        }
        server.on("v2", "detials", this::details);
        server.on("v2", "send_comment", this::sendComment);
        server.on("v2", "accountprice", this::accountPrice);
        server.on("favs", "new", r -> favourite(r, true));
        server.on("favs", "del", r -> favourite(r, false));
    }

    private JsonObject comment(String name, String des, String desAdmin, String sal) {
        return StandInServer.object("id", String.valueOf(++lastCommentId), "name", name, "des", des,
                "des_admin", desAdmin, "sal", sal);
    }

    private String name(String list, String id) {
        for (JsonElement e : server.catalogue.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject().get("name").getAsString();
        }
        return "";
    }

    /**
     * One object: "detiles" holds the video with every key the screen reads, the gate flags and
     * its files; "comments" holds its comments. Related videos share a genre with it.
     */
    private StandInServer.Reply details(StandInServer.Request request) {
        JsonObject video = server.video(request.get("id"));
        if (video == null) return null;
        String id = video.get("id").getAsString();
        StandInServer.User user = server.loggedIn(request);
        StringBuilder genres = new StringBuilder();
        for (JsonElement g : video.getAsJsonArray("genres")) {
            if (genres.length() > 0) genres.append("، ");
            genres.append(name("genres", g.getAsString()));
        }
        JsonArray related = new JsonArray();
        for (JsonElement e : server.catalogue.getAsJsonArray("videos")) {
            JsonObject other = e.getAsJsonObject();
            if (other == video) continue;
            for (JsonElement g : other.getAsJsonArray("genres")) {
                if (video.getAsJsonArray("genres").contains(g)) {
                    related.add(server.tile(other));
                    break;
                }
            }
        }
        JsonArray links = new JsonArray();
        for (JsonElement f : video.getAsJsonArray("files")) {
            JsonObject file = f.getAsJsonObject();
            String subtitle = file.get("subtitle").getAsString();
            links.add(StandInServer.object("name", file.get("name").getAsString(),
                    "link", server.fileUrl(file.get("file").getAsString()),
                    "subtitle", subtitle.isEmpty() ? "" : server.fileUrl(subtitle),
                    "video_size", String.format(Locale.ROOT, "%.1f KB", file.get("size").getAsInt() / 1024.0)));
        }
        String gate = video.get("needsAccount").getAsString();
        JsonObject o = StandInServer.object(
                "id", id,
                "title", video.get("title").getAsString(),
                "description", video.get("description").getAsString(),
                "thumbnail_url", server.fileUrl(video.get("poster").getAsString()),
                "runtime", video.get("runtime").getAsString(),
                "imdb_rating", video.get("imdb").getAsString(),
                "total_view", video.get("views").getAsString(),
                "genre", genres.toString(),
                "country", name("countries", video.get("country").getAsString()),
                "fav", user != null && user.favourites.contains(id) ? "T" : "F",
                "is_movie", video.get("is_movie").getAsString(),
                "StateDownload", gate,
                "StatePlay", gate,
                "StateExDownloader", video.get("exDownloader").getAsString());
        o.add("related_movie", related);
        o.add("download_link", links);
        JsonObject answer = new JsonObject();
        answer.add("detiles", StandInServer.array(o));
        JsonArray list = new JsonArray();
        for (JsonObject c : comments.get(id)) list.add(c);
        answer.add("comments", list);
        return StandInServer.Reply.json(answer);
    }

    /** A logged-in user's comment of two characters or more goes first in the video's list. */
    private StandInServer.Reply sendComment(StandInServer.Request request) {
        StandInServer.User user = server.loggedIn(request);
        List<JsonObject> list = comments.get(request.get("video_id"));
        String text = request.get("comment_des").trim();
        if (user == null) return StandInServer.Reply.json(StandInServer.array(StandInServer.object("msg", "ابتدا وارد حساب کاربری خود شوید", "state", "F")));
        if (list == null || text.length() < 2) return StandInServer.Reply.json(StandInServer.array(StandInServer.object("msg", "نظر ثبت نشد", "state", "F")));
        String name = request.get("name_user").isEmpty() ? user.name : request.get("name_user");
        JsonObject c = comment(name, text, "", StandInServer.now());
        list.add(0, c);
        JsonObject o = StandInServer.object("msg", "نظر شما ثبت شد", "state", "T",
                "id", c.get("id").getAsString(), "sal", c.get("sal").getAsString(), "name_user", name);
        return StandInServer.Reply.json(StandInServer.array(o));
    }

    /** The plan prices as the catalogue keeps them; "" is a plan that is not offered. */
    private StandInServer.Reply accountPrice(StandInServer.Request request) {
        return StandInServer.Reply.json(StandInServer.array(server.catalogue.getAsJsonObject("prices")));
    }

    /** "T" once added, "Del" once removed; "F" for a request without a logged-in user or video. */
    private StandInServer.Reply favourite(StandInServer.Request request, boolean add) {
        StandInServer.User user = server.loggedIn(request);
        String id = request.get("id");
        JsonObject o;
        if (user == null) {
            o = StandInServer.object("msg", "ابتدا وارد حساب کاربری خود شوید", "state", "F");
        } else if (server.video(id) == null) {
            o = StandInServer.object("msg", "این ویدیو پیدا نشد", "state", "F");
        } else if (add) {
            user.favourites.add(id);
            o = StandInServer.object("msg", "به علاقه مندی ها افزوده شد", "state", "T");
        } else {
            user.favourites.remove(id);
            o = StandInServer.object("msg", "از علاقه مندی ها حذف شد", "state", "Del");
        }
        return StandInServer.Reply.json(StandInServer.array(o));
    }
}
