// Part of the stand-in server (see StandInServer): browsing the catalogue, the "v2" group
// (/app/v2?...&action=...) and the favourites list ("favs" show). Each list is computed from the
// catalogue: filtered by kind, origin ("c": "2" all, "1" Iranian, "0" foreign), genre, country
// or title, and cut into pages of the catalogue's pageSize ("pageno" from 1; [] past the end).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

class Browse {
    private final StandInServer server;

    Browse(StandInServer server) {
        this.server = server;
        server.on("v2", "home_cinema", this::home);
        server.on("v2", "home_seryal", r -> page(r, v -> series(v) && origin(v, r.get("c"))));
        server.on("v2", "search", r -> page(r, v -> title(v).contains(r.get("q").replace('+', ' ').trim())));
        server.on("v2", "movie_by_genre", r -> page(r, v -> !series(v) && genre(v, r.get("genre")) && origin(v, r.get("c"))));
        server.on("v2", "seryal_by_genre", r -> page(r, v -> series(v) && genre(v, r.get("genre")) && origin(v, r.get("c"))));
        server.on("v2", "last_movie", r -> page(r, latest(v -> !series(v) && origin(v, r.get("c")))));
        server.on("v2", "movie_by_country", r -> page(r, v -> !series(v) && country(v, r.get("c"))));
        server.on("v2", "seryal_by_country", r -> page(r, v -> series(v) && country(v, r.get("c"))));
        server.on("favs", "show", this::favourites);
    }

    /** The home tab: genre rows of movies for each origin, the slider, countries and genres. */
    private StandInServer.Reply home(StandInServer.Request request) {
        JsonObject home = new JsonObject();
        home.add("all", rows("2"));
        home.add("iran", rows("1"));
        home.add("nasnal", rows("0"));
        JsonArray slider = new JsonArray();
        for (JsonElement id : server.catalogue.getAsJsonArray("slider")) {
            JsonObject v = server.video(id.getAsString());
            String poster = server.fileUrl(v.get("poster").getAsString());
            slider.add(StandInServer.object("video_id", v.get("id").getAsString(), "spic_url", poster,
                    "video_title", title(v), "pic_url", poster));
        }
        home.add("slider", slider);
        JsonArray countries = new JsonArray();
        for (JsonElement e : server.catalogue.getAsJsonArray("countries")) {
            JsonObject c = e.getAsJsonObject();
            countries.add(StandInServer.object("country_id", c.get("id").getAsString(), "name", c.get("name").getAsString()));
        }
        home.add("country", countries);
        JsonArray genres = new JsonArray();
        for (JsonElement e : server.catalogue.getAsJsonArray("genres")) {
            JsonObject g = e.getAsJsonObject();
            genres.add(StandInServer.object("genre_id", g.get("id").getAsString(), "name", g.get("name").getAsString()));
        }
        home.add("genre", genres);
        return StandInServer.Reply.json(home);
    }

    /** One row per genre that has movies of this origin. */
    private JsonArray rows(String origin) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : server.catalogue.getAsJsonArray("genres")) {
            String id = e.getAsJsonObject().get("id").getAsString();
            JsonArray videos = new JsonArray();
            for (JsonObject v : select(v -> !series(v) && genre(v, id) && origin(v, origin))) videos.add(server.tile(v));
            if (videos.size() == 0) continue;
            JsonObject row = StandInServer.object("genre_id", id, "name", e.getAsJsonObject().get("name").getAsString());
            row.add("videos", videos);
            rows.add(row);
        }
        return rows;
    }

    /** The user's favourites, movies and series together, for a known user and token. */
    private StandInServer.Reply favourites(StandInServer.Request request) {
        StandInServer.User user = server.loggedIn(request);
        JsonArray list = new JsonArray();
        if (user != null) {
            for (String id : user.favourites) {
                JsonObject v = server.video(id);
                if (v == null) continue;
                JsonObject tile = server.tile(v);
                tile.addProperty("is_movie", v.get("is_movie").getAsString());
                list.add(tile);
            }
        }
        return StandInServer.Reply.json(list);
    }

    private StandInServer.Reply page(StandInServer.Request request, Predicate<JsonObject> filter) {
        return page(request, select(filter));
    }

    private StandInServer.Reply page(StandInServer.Request request, List<JsonObject> all) {
        JsonArray list = new JsonArray();
        for (JsonObject v : server.page(all, request.get("pageno"))) list.add(server.tile(v));
        return StandInServer.Reply.json(list);
    }

    private List<JsonObject> latest(Predicate<JsonObject> filter) {
        List<JsonObject> list = select(filter);
        Collections.reverse(list);
        return list;
    }

    private List<JsonObject> select(Predicate<JsonObject> filter) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : server.catalogue.getAsJsonArray("videos")) {
            if (filter.test(e.getAsJsonObject())) list.add(e.getAsJsonObject());
        }
        return list;
    }

    private static String title(JsonObject v) {
        return v.get("title").getAsString();
    }

    private static boolean series(JsonObject v) {
        return v.get("is_movie").getAsString().equals("0");
    }

    /** "1" Iranian, "0" foreign; "2" (or anything else) all. */
    private static boolean origin(JsonObject v, String c) {
        return !(c.equals("0") || c.equals("1")) || v.get("origin").getAsString().equals(c);
    }

    private static boolean genre(JsonObject v, String id) {
        for (JsonElement g : v.getAsJsonArray("genres")) if (g.getAsString().equals(id)) return true;
        return false;
    }

    private static boolean country(JsonObject v, String id) {
        return v.get("country").getAsString().equals(id);
    }
}
