// Stand-in for the app's own server, which is not in the project and cannot be had: a small
// working replacement on the JDK's HTTP server. It keeps its state in memory, seeded from
// catalogue.json beside it, and computes every answer from that state and the request. It routes
// on /app/<group> and the "action" query parameter, as the app builds its URLs, and serves the
// posters, media and subtitles the catalogue names under /files/. The SMS gateway and the payment
// service are outside it: codes it "sends" go to an outbox, and nothing is ever paid through it.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class StandInServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final long DAY = 24L * 60 * 60 * 1000;

    /** One registered mobile number and what the server keeps about it. */
    public static class User {
        public String mobile;
        public String password;
        public String name;
        public String token = "";
        public boolean active;
        public long joined = System.currentTimeMillis();
        public long paidUntil;
        String code = "";
        public final Set<String> favourites = new LinkedHashSet<>();

        boolean accountActive() {
            return paidUntil > System.currentTimeMillis();
        }
    }

    /** The form and query parameters of one request; a missing one reads as "". */
    static class Request {
        final Map<String, String> params = new HashMap<>();

        String get(String key) {
            String value = params.get(key);
            return value == null ? "" : value;
        }
    }

    /** What one action answers: the bytes and the content type they go out under. */
    static class Reply {
        final String type;
        final byte[] body;

        Reply(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }

        /** UTF-8 JSON under a content type that names no charset, as the app re-decodes it. */
        static Reply json(Object value) {
            return new Reply("application/json", GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
        }

        static Reply text(String value) {
            return new Reply("text/plain; charset=utf-8", value.getBytes(StandardCharsets.UTF_8));
        }

        static Reply html(String value) {
            return new Reply("text/html; charset=utf-8", value.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** One action of one group; each part of the server registers its own with on(). */
    interface Action {
        Reply handle(Request request);
    }

    final JsonObject catalogue;
    final Map<String, User> users = new LinkedHashMap<>();
    final List<String[]> outbox = new ArrayList<>();
    final Map<String, Action> actions = new HashMap<>();
    /** The files served under /files/ and the size of each media file; 0 for the others. */
    final Map<String, Integer> files = new LinkedHashMap<>();
    final int port;
    /** The support desk: tickets and info pages, and what support does by hand. */
    public final Support support;
    /** Set by a test: a pause after each KB of a file sent, so a download can be caught running. */
    public volatile int chunkDelayMs;
    private HttpServer http;

    public StandInServer(int port) {
        this.port = port;
        InputStream in = StandInServer.class.getResourceAsStream("catalogue.json");
        catalogue = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : catalogue.getAsJsonArray("users")) {
            JsonObject seed = e.getAsJsonObject();
            User user = new User();
            user.mobile = seed.get("mobile").getAsString();
            user.password = seed.get("password").getAsString();
            user.name = seed.get("name").getAsString();
            user.active = true;
            user.token = UUID.randomUUID().toString();
            users.put(user.mobile, user);
        }
        for (JsonElement e : catalogue.getAsJsonArray("videos")) {
            JsonObject video = e.getAsJsonObject();
            files.put(video.get("poster").getAsString(), 0);
            for (JsonElement f : video.getAsJsonArray("files")) {
                files.put(f.getAsJsonObject().get("file").getAsString(), f.getAsJsonObject().get("size").getAsInt());
                String subtitle = f.getAsJsonObject().get("subtitle").getAsString();
                if (!subtitle.isEmpty()) files.put(subtitle, 0);
            }
        }
        new Users(this);
        support = new Support(this);
        new Videos(this);
        new Browse(this);
    }

    void on(String group, String action, Action handler) {
        actions.put(group + "/" + action, handler);
    }

    public synchronized StandInServer start() throws IOException {
        System.setProperty("java.awt.headless", "true");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        return this;
    }

    public synchronized void stop() {
        if (http != null) http.stop(0);
        http = null;
    }

    /** The port of the app's url setting, read from the app's strings. */
    public static int portOfAppUrl() throws IOException {
        String strings = new String(Files.readAllBytes(Paths.get("src/main/res/values/strings.xml")), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("name=\"url\">[^<]*:(\\d+)").matcher(strings);
        if (!m.find()) throw new IOException("no port in the url setting");
        return Integer.parseInt(m.group(1));
    }

    /** Starts the server on the port of the app's url setting, or on the port given. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : portOfAppUrl();
        new StandInServer(port).start();
        System.out.println("stand-in server on http://127.0.0.1:" + port);
    }

    // What happens outside the app, done by a test or whoever runs the server.

    /** The last code the SMS gateway was given for this number, or null. */
    public synchronized String lastCode(String mobile) {
        for (int i = outbox.size() - 1; i >= 0; i--) {
            if (outbox.get(i)[0].equals(mobile)) return outbox.get(i)[1];
        }
        return null;
    }

    /** Marks an account paid for some months, as the payment service would on a real payment. */
    public synchronized void markPaid(String mobile, int months) {
        User user = users.get(mobile);
        user.paidUntil = Math.max(user.paidUntil, System.currentTimeMillis()) + months * 30 * DAY;
    }

    public synchronized User user(String mobile) {
        return users.get(mobile);
    }

    /** The bytes the server gives for a file it serves. */
    public byte[] fileBytes(String name) throws IOException {
        if (name.endsWith(".png")) {
            BufferedImage image = new BufferedImage(120, 180, BufferedImage.TYPE_INT_RGB);
            Color color = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.6f, 0.8f);
            for (int x = 0; x < 120; x++) {
                for (int y = 0; y < 180; y++) image.setRGB(x, y, color.getRGB());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        }
        if (name.endsWith(".srt")) {
            return ("1\n00:00:01,000 --> 00:00:04,000\n" + name + "\n").getBytes(StandardCharsets.UTF_8);
        }
        byte[] bytes = new byte[files.getOrDefault(name, 0)];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) (name.charAt(i % name.length()) + i / 251);
        return bytes;
    }

    String url(String path) {
        return "http://127.0.0.1:" + port + path;
    }

    String fileUrl(String name) {
        return url("/files/" + name);
    }

    /** The user the name and token of the request belong to when logged in, or null. */
    User loggedIn(Request request) {
        User user = users.get(request.get("user_name"));
        boolean known = user != null && user.active && !user.token.isEmpty() && user.token.equals(request.get("token"));
        return known ? user : null;
    }

    /** The catalogue's video of this id, or null. */
    JsonObject video(String id) {
        for (JsonElement e : catalogue.getAsJsonArray("videos")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** A video as the lists show it: its id, title and poster. */
    JsonObject tile(JsonObject v) {
        return object("videos_id", v.get("id").getAsString(), "title", v.get("title").getAsString(),
                "thumbnail_url", fileUrl(v.get("poster").getAsString()));
    }

    /** Page pageno (from 1; not a number: 1) of the rows, in pages of the catalogue's pageSize; [] past the end. */
    List<JsonObject> page(List<JsonObject> rows, String pageno) {
        int size = catalogue.get("pageSize").getAsInt();
        int page;
        try {
            page = Integer.parseInt(pageno);
        } catch (NumberFormatException e) {
            page = 1;
        }
        int from = Math.min(Math.max(0, (page - 1) * size), rows.size());
        return rows.subList(from, Math.max(from, Math.min(rows.size(), page * size)));
    }

    synchronized void sms(String mobile, String code) {
        outbox.add(new String[]{mobile, code});
        System.out.println("[sms to " + mobile + "] code " + code);
    }

    static String now() {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date());
    }

    static String date(long time) {
        return new SimpleDateFormat("yyyy/MM/dd").format(new Date(time));
    }

    static JsonObject object(String... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) o.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        return o;
    }

    static JsonArray array(JsonElement... elements) {
        JsonArray a = new JsonArray();
        for (JsonElement e : elements) a.add(e);
        return a;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Request request = new Request();
            parse(exchange.getRequestURI().getRawQuery(), request);
            parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), request);
            Reply reply;
            Action action = actions.get(path.replaceFirst("^/app/", "") + "/" + request.get("action"));
            if (path.startsWith("/app/") && action != null) {
                synchronized (this) {
                    reply = action.handle(request);
                }
            } else if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
                sendFile(exchange, path.substring(7));
                return;
            } else if (path.equals("/pay/request.php")) {
                // Payment is outside this server: the page only says that nothing was paid.
                reply = Reply.html("<html><body dir=\"rtl\">درگاه پرداخت در دسترس نیست؛ پرداختی انجام نشد.</body></html>");
            } else if (path.startsWith("/web/") && catalogue.getAsJsonObject("web").has(path.substring(5))) {
                reply = Reply.html(catalogue.getAsJsonObject("web").get(path.substring(5)).getAsString());
            } else if (path.equals("/")) {
                reply = Reply.html("<html><body dir=\"rtl\">" + catalogue.get("name").getAsString() + "</body></html>");
            } else {
                reply = null;
            }
            if (reply == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.getResponseHeaders().set("Content-Type", reply.type);
                exchange.sendResponseHeaders(200, reply.body.length);
                exchange.getResponseBody().write(reply.body);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    /** Sends a file, or the part a Range header asks for, as a resumed download needs. */
    private void sendFile(HttpExchange exchange, String name) throws IOException {
        byte[] bytes = fileBytes(name);
        int from = 0;
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-").matcher(range);
        if (m != null && m.find()) from = Math.min(Integer.parseInt(m.group(1)), bytes.length);
        exchange.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png"
                : name.endsWith(".srt") ? "application/x-subrip" : "video/mp4");
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (from > 0) {
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
        }
        exchange.sendResponseHeaders(from > 0 ? 206 : 200, bytes.length - from);
        OutputStream out = exchange.getResponseBody();
        int chunk = chunkDelayMs > 0 ? 1024 : bytes.length;
        for (int at = from; at < bytes.length; at += chunk) {
            out.write(bytes, at, Math.min(chunk, bytes.length - at));
            if (chunkDelayMs > 0) {
                out.flush();
                try {
                    Thread.sleep(chunkDelayMs);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    private static void parse(String encoded, Request request) throws IOException {
        if (encoded == null || encoded.isEmpty()) return;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            request.params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
