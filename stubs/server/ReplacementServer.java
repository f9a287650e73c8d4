/*
 * Replacement server: a small working stand-in for the app's backend (the panel API under
 * /json/newapi/), its ad server (/pageview, /app, the VAST document and its media), the event
 * logger (/count), the live chat server (/chat) and the tracking URLs, none of which can be had
 * here. It answers from stubs/server/data.json, where "{base}" stands for this server's own
 * address, and keeps users, wall posts, likes, poll votes, balances, uploaded images and the hits
 * it receives in memory.
 * The app reaches it through -Dbelroto.api=<base>/json/newapi/ and -Dbelroto.ads=<base>/; the
 * notification impressions (/count, /tck/) through -Dbelroto.logger=<base>/ and -Dbelroto.adtrack=<base>/.
 * comScore's beacon (/p) comes through -Dbelroto.comscore=<base>/.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Serves HTTP on the loopback address from one JSON document, read once at construction with every
 * "{base}" replaced by the server's own address. Each request goes through handle, which merges
 * the query and any url-encoded form body into one map and then, holding the server's lock, passes
 * /json/newapi/<name> to api and any other path to other. A handler's null result gives 404 with
 * {"error":true}, a thrown exception gives 500, and the content type follows the kind of result
 * and the path. Users, posts, likes, votes, balances, uploads and the recorded forms and hits
 * change only in memory; messages, devices and hits hand back copies of those lists, and set and
 * live edit the loaded document in place.
 */
public class ReplacementServer {

    public static final String DATA = "stubs/server/data.json";
    private static final String API = "/json/newapi/";
    private static final String[] TIMELINES = {"week", "month", "all"};

    private final HttpServer http;
    private final String base;
    private final JSONObject data, channel, poll;
    private final List<JSONObject> videos, playlists, feed, posts, users, items, activities;
    private final Map<String, Set<String>> likes = new HashMap<>();
    private final Set<String> voters = new HashSet<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final List<Map<String, String>> messages = new ArrayList<>(), devices = new ArrayList<>(), hits = new ArrayList<>();
    private final byte[] png;
    private int lastPostId;

    public static ReplacementServer start(int port) throws IOException {
        return start(port, DATA);
    }

    /** Port 0 takes any free port; dataPath is relative to the working directory. */
    public static ReplacementServer start(int port, String dataPath) throws IOException {
        return new ReplacementServer(port, dataPath);
    }

    private ReplacementServer(int port, String dataPath) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://" + http.getAddress().getHostString() + ":" + http.getAddress().getPort();
        try {
            data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataPath)), UTF_8).replace("{base}", base));
            channel = data.getJSONObject("channel");
            poll = data.optJSONObject("poll");
            videos = list(data.getJSONArray("videos"));
            playlists = list(data.getJSONArray("playlists"));
            feed = list(data.getJSONArray("feed"));
            posts = list(data.getJSONArray("posts"));
            users = list(data.getJSONArray("users"));
            items = list(data.getJSONArray("items"));
            activities = list(channel.getJSONObject("settings").getJSONObject("leaderboard").getJSONArray("activities"));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        lastPostId = posts.size();
        // One small solid PNG answers every image URL.
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 256; i++) img.setRGB(i % 16, i / 16, 0x2E7D32);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        png = out.toByteArray();
        http.createContext("/", this::handle);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        ReplacementServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? args[1] : DATA);
        System.out.println("Replacement server on " + s.baseUrl() + ": run the app with -Dbelroto.api=" + s.baseUrl() + API
                + " -Dbelroto.ads=" + s.baseUrl() + "/ -Dbelroto.logger=" + s.baseUrl() + "/ -Dbelroto.adtrack=" + s.baseUrl() + "/ -Dbelroto.comscore=" + s.baseUrl() + "/");
    }

    public String baseUrl() {
        return base;
    }

    public void stop() {
        http.stop(0);
    }

    /** saveChannelAppMessage forms (id, email, message). */
    public synchronized List<Map<String, String>> messages() {
        return new ArrayList<>(messages);
    }

    /** registerPartnerAppAndroidDevice forms. */
    public synchronized List<Map<String, String>> devices() {
        return new ArrayList<>(devices);
    }

    /** Event-logger, ad-server and tracking GETs: their query values plus "path". */
    public synchronized List<Map<String, String>> hits() {
        return new ArrayList<>(hits);
    }

    /** Sets a field of the live event, e.g. live("status", "ended") or live("chat.status", "disabled"). */
    public synchronized void live(String path, Object value) throws JSONException {
        set("live." + path, value);
    }

    /**
     * Sets a field of the data, e.g. set("vast", "<VAST version=\"2.0\"/>") or
     * set("ads.zones.Companion.companion", "instagram:partnerleaf"); null removes it. Returns the
     * value it had.
     */
    public synchronized Object set(String path, Object value) throws JSONException {
        JSONObject o = data;
        String[] keys = path.split("\\.");
        for (int i = 0; i < keys.length - 1; i++) o = o.getJSONObject(keys[i]);
        Object old = o.opt(keys[keys.length - 1]);
        o.put(keys[keys.length - 1], value);
        return old;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        Object r;
        try {
            Map<String, String> q = form(ex.getRequestURI().getRawQuery(), path.startsWith(API) ? UTF_8 : ISO_8859_1);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("application/x-www-form-urlencoded")) q.putAll(form(new String(body, ISO_8859_1), UTF_8));
            synchronized (this) {
                r = path.startsWith(API) ? api(path.substring(API.length()), q, body, type) : other(path, q);
            }
        } catch (Exception e) {
            e.printStackTrace();
            r = e;
        }
        int code = r == null ? 404 : r instanceof Exception ? 500 : 200;
        byte[] b = r instanceof byte[] ? (byte[]) r : String.valueOf(r == null ? "{\"error\":true}" : r).getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", r instanceof JSONObject || r instanceof JSONArray || r == null ? "application/json; charset=utf-8"
                : path.endsWith(".xml") ? "application/xml" : path.endsWith(".m3u8") ? "application/vnd.apple.mpegurl"
                : path.endsWith(".mp4") ? "video/mp4" : path.startsWith("/img/") ? "image/png"
                : path.startsWith("/uploads/") ? "image/jpeg" : "text/html; charset=utf-8");
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }

    private Object api(String name, Map<String, String> q, byte[] body, String type) throws Exception {
        switch (name) {
            case "getChannel":
                JSONObject c = new JSONObject(channel.toString());
                c.getJSONObject("settings").put("poll", poll != null ? poll : (Object) false);
                return c;
            case "getLiveEvent":
                return data.getJSONObject("live");
            case "getChannelVideos":
                List<JSONObject> sorted = new ArrayList<>(videos);
                String sort = q.getOrDefault("sort", "-id");
                Comparator<JSONObject> order = Comparator.comparingDouble(v -> number(v, sort.replaceFirst("^-", "")));
                sorted.sort(sort.startsWith("-") ? order.reversed() : order);
                return summaries(page(sorted, num(q.get("page")), num(q.get("perPage"))));
            case "getChannelPlaylist":
                return playlist(q.getOrDefault("id", ""));
            case "getChannelFeed":
                List<JSONObject> shown = new ArrayList<>();
                for (JSONObject f : feed) if (!q.containsKey("platform") || f.optString("platform").equals(q.get("platform"))) shown.add(f);
                JSONArray out = new JSONArray();
                for (JSONObject f : page(shown, num(q.get("page")), num(q.get("perPage")))) out.put(withLikes(f));
                return out;
            case "getChannelWall":
                JSONArray wall = new JSONArray();
                for (JSONObject p : page(posts, num(q.get("page")), num(q.get("perPage")))) {
                    wall.put(withLikes(p).put("user", pick(find(users, "id", p.getString("user")), "id", "avatar", "name")));
                }
                return new JSONObject().put("posts", wall).put("share", channel.getJSONObject("settings").getJSONObject("wall").getJSONObject("share"));
            case "getLeaderboard":
                return leaderboard(q.get("timeline"), num(q.get("page")), q.get("user"));
            case "getLeaderboardActivities":
                return new JSONArray(activities);
            case "getEventTemplates":
                return data.getJSONObject("events");
            case "getChannelVideo":
                return video(q.get("id"));
            case "getChannelSearchResults":
                List<JSONObject> found = new ArrayList<>();
                String key = q.getOrDefault("query", "").toLowerCase(Locale.ROOT);
                for (JSONObject v : videos) if (v.optString("title").toLowerCase(Locale.ROOT).contains(key)) found.add(v);
                return new JSONObject().put("results", summaries(found));
            case "getChannelVideoSimilars":
                JSONObject of = find(videos, "id", q.get("video"));
                if (of == null) return null;
                List<JSONObject> similar = new ArrayList<>();
                for (JSONObject v : videos) if (v != of && v.optString("catId").equals(of.optString("catId"))) similar.add(v);
                return summaries(page(similar, 1, num(q.get("perPage"))));
            case "getUser":
                JSONObject user = find(users, "id", q.get("user"));
                return user == null ? null : pick(user, "avatar", "name", "balance", "banned");
            case "getChannelItems":
                return new JSONObject().put("items", new JSONArray(items));
            case "getChannelPoll":
                return poll != null ? poll : error(true);
            case "saveAuth":
                return saveAuth(q.getOrDefault("service", ""), q.getOrDefault("accessToken", ""));
            case "saveChannelItemPurchase":
                return purchase(signedIn(q), find(items, "id", q.get("item")));
            case "saveChannelPollVote":
                return vote(q);
            case "likeChannelFeedItem":
                return like(feed, q.get("item"), q);
            case "likeChannelWallPost":
                return like(posts, q.get("post"), q);
            case "deleteChannelWallPost":
                return error(!posts.removeIf(p -> p.optString("id").equals(q.get("post")) && p.optString("user").equals(q.get("user"))));
            case "saveChannelWallPost":
                return savePost(signedIn(q), q);
            case "uploadWallPostImage":
                return upload(body, type);
            case "saveChannelAppMessage":
                // A message for another channel than this one is refused (404).
                if (!channel.getString("urlname").equals(q.get("id"))) return null;
                messages.add(q);
                return error(false);
            case "registerPartnerAppAndroidDevice":
                devices.add(q);
                return error(false);
            default:
                return null;
        }
    }

    private Object other(String path, Map<String, String> q) throws JSONException {
        if (path.equals("/count") || path.equals("/app") || path.equals("/pageview") || path.startsWith("/track/") || path.startsWith("/tck/") || path.equals("/p")) {
            q.put("path", path);
            hits.add(q);
            // Leaderboard points come from the logger hits of the activities' events (m=lbLive&u=<user id>, ...).
            JSONObject activity = path.equals("/count") ? find(activities, "event", q.get("m")) : null, user = find(users, "id", q.get("u"));
            if (activity != null && user != null) {
                for (String t : TIMELINES) user.getJSONObject("points").put(t, points(user, t) + activity.getInt("points"));
            }
            return path.equals("/pageview") ? zones(q.getOrDefault("c", "").replaceFirst("^app_pi_android_", "")) : "";
        }
        // A live chat room's messages, oldest first: <chat server>?room=<room>&platform=<platform>.
        if (path.equals("/chat")) return data.getJSONObject("chat").optJSONArray(q.getOrDefault("room", ""));
        if (path.startsWith("/img/")) return png;
        if (path.startsWith("/uploads/")) return uploads.get(path);
        if (path.equals("/ads/vast.xml")) return data.getString("vast");
        if (path.startsWith("/media/")) return path.endsWith(".m3u8") ? "#EXTM3U\n#EXT-X-ENDLIST\n" : new byte[0];
        if (path.startsWith("/p/") || path.startsWith("/v/")) return "<html><body>" + path + "</body></html>";
        return null;
    }

    private JSONObject playlist(String cursor) throws JSONException {
        // The cursor is "<playlist id>" or "<playlist id>.<page>", which the app sends back as id.
        String[] at = cursor.split("\\.");
        JSONObject p = find(playlists, "id", at[0]);
        if (p == null) return null;
        int page = at.length > 1 ? num(at[1]) : 1, per = data.getInt("playlistPerPage");
        List<JSONObject> vs = new ArrayList<>();
        for (int i = 0; i < p.getJSONArray("videos").length(); i++) vs.add(find(videos, "id", p.getJSONArray("videos").getString(i)));
        return new JSONObject().put("name", p.get("name")).put("next", page * per < vs.size() ? at[0] + "." + (page + 1) : JSONObject.NULL)
                .put("videos", summaries(page(vs, page, per)));
    }

    private JSONObject leaderboard(String timeline, int page, String userId) throws JSONException {
        List<JSONObject> ranked = new ArrayList<>(users);
        ranked.sort(Comparator.comparingInt((JSONObject u) -> points(u, timeline)).reversed());
        JSONArray rows = new JSONArray();
        for (JSONObject u : page(ranked, page, data.getInt("leaderboardPerPage"))) rows.put(pick(u, "avatar", "name").put("points", points(u, timeline)));
        JSONObject r = new JSONObject().put("leaderboard", rows).put("error", false), me = find(users, "id", userId);
        if (me != null) r.put("user", pick(me, "name", "avatar").put("points", points(me, timeline)).put("position", ranked.indexOf(me) + 1));
        return r;
    }

    private JSONObject video(String id) throws JSONException {
        JSONObject v = find(videos, "id", id);
        if (v == null) return null;
        JSONObject d = new JSONObject(data.getJSONObject("videoDefaults").toString().replace("{id}", id));
        for (Iterator<String> k = v.keys(); k.hasNext(); ) {
            String key = k.next();
            d.put(key, v.get(key));
        }
        int seconds = 0;
        for (String part : v.getString("duration").split(":")) seconds = seconds * 60 + num(part);
        d.getJSONObject("params").put("catid", v.get("catId")).put("duration", String.valueOf(seconds));
        return d.put("durationFormatted", v.get("duration")).put("thumbnailB", v.get("thumbnail")).put("thumbnailS", v.get("thumbnail"));
    }

    private JSONObject saveAuth(String service, String token) throws JSONException {
        if (service.isEmpty() || token.isEmpty()) return error(true).put("user", new JSONObject());
        JSONObject u = null;
        for (JSONObject x : users) if (x.optString("service").equals(service) && x.optString("token").equals(token)) u = x;
        if (u == null) {
            u = new JSONObject(data.getJSONObject("newUser").toString());
            u.put("id", "u" + (users.size() + 1)).put("name", u.getString("name") + " " + (users.size() + 1))
                    .put("accessToken", UUID.randomUUID().toString().replace("-", "")).put("service", service).put("token", token);
            users.add(u);
        }
        return error(false).put("user", pick(u, "id", "name", "avatar", "balance", "accessToken", "banned"));
    }

    private JSONObject purchase(JSONObject user, JSONObject item) throws JSONException {
        // Only coin items are bought here, from the balance; the answer must not hold "false" on failure.
        if (user == null || item == null || !item.optString("currency").equals("coin") || user.getInt("balance") < item.getInt("cost")) return error(true);
        user.put("balance", user.getInt("balance") - item.getInt("cost"));
        return error(false);
    }

    private JSONObject vote(Map<String, String> q) throws JSONException {
        JSONObject option = poll == null || !poll.optString("id").equals(q.get("poll")) ? null : find(list(poll.getJSONArray("options")), "id", q.get("option"));
        String voter = q.getOrDefault("user", "").isEmpty() ? "device:" + q.get("device") : "user:" + q.get("user");
        if (option == null || !voters.add(voter)) return error(true);
        option.put("votes", option.optInt("votes") + 1);
        poll.put("votes", poll.optInt("votes") + 1);
        return error(false);
    }

    private JSONObject like(List<JSONObject> in, String id, Map<String, String> q) throws JSONException {
        if (find(in, "id", id) == null) return error(true);
        Set<String> by = likes.computeIfAbsent(id, k -> new HashSet<>());
        if ("like".equals(q.get("action"))) by.add(q.getOrDefault("user", ""));
        else by.remove(q.getOrDefault("user", ""));
        return error(false);
    }

    private JSONObject savePost(JSONObject user, Map<String, String> q) throws JSONException {
        if (user == null || !channel.getJSONObject("settings").getJSONObject("wall").optString("id").equals(q.get("wall"))) return error(true);
        if (user.getJSONObject("banned").optString("wall").equals("true")) return new JSONObject().put("error", "banned");
        JSONObject p = new JSONObject().put("id", "p" + (++lastPostId)).put("user", user.get("id"))
                .put("sentAt", new SimpleDateFormat("dd.MM.yyyy HH:mm").format(new Date())).put("text", q.getOrDefault("text", ""))
                .put("likes", 0).put("image", q.containsKey("image") ? q.get("image") : JSONObject.NULL);
        // Newest first, below a pinned post.
        posts.add(!posts.isEmpty() && posts.get(0).optBoolean("pinned") ? 1 : 0, p);
        return error(false);
    }

    private JSONObject upload(byte[] body, String type) throws JSONException {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head > 0 && part.substring(0, head).contains("name=\"Filedata\"")) {
                String path = "/uploads/" + (uploads.size() + 1) + ".jpg";
                uploads.put(path, part.substring(head + 4, part.length() - 2).getBytes(ISO_8859_1));
                return new JSONObject().put("url", base + path);
            }
        }
        return error(true);
    }

    private JSONObject zones(String page) throws JSONException {
        JSONObject pages = data.getJSONObject("ads").getJSONObject("pages"), all = data.getJSONObject("ads").getJSONObject("zones"), z = new JSONObject();
        JSONArray ids = pages.has(page) ? pages.getJSONArray(page) : pages.getJSONArray("default");
        for (int i = 0; i < ids.length(); i++) z.put(ids.getString(i), all.getJSONObject(ids.getString(i)));
        return new JSONObject().put("zones", z);
    }

    private JSONObject signedIn(Map<String, String> q) {
        JSONObject u = find(users, "id", q.get("user"));
        return u != null && u.optString("accessToken").equals(q.get("accessToken")) ? u : null;
    }

    private JSONObject withLikes(JSONObject o) throws JSONException {
        return new JSONObject(o.toString()).put("likes", o.getInt("likes") + likes.getOrDefault(o.getString("id"), Set.of()).size());
    }

    private static JSONArray summaries(List<JSONObject> vs) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject v : vs) a.put(pick(v, "id", "title", "thumbnail", "date", "duration"));
        return a;
    }

    private static JSONObject pick(JSONObject o, String... keys) throws JSONException {
        JSONObject r = new JSONObject();
        for (String k : keys) r.put(k, o.opt(k));
        return r;
    }

    private static JSONObject error(boolean error) throws JSONException {
        return new JSONObject().put("error", error);
    }

    private static List<JSONObject> page(List<JSONObject> l, int page, int per) {
        int from = Math.min(l.size(), Math.max(0, (page - 1) * per));
        return l.subList(from, Math.min(l.size(), from + per));
    }

    private static int points(JSONObject user, String timeline) {
        return user.optJSONObject("points").optInt(timeline);
    }

    private static double number(JSONObject o, String path) {
        Object v = o;
        for (String k : path.split("\\.")) v = v instanceof JSONObject ? ((JSONObject) v).opt(k) : null;
        try {
            return Double.parseDouble(String.valueOf(v));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int num(String s) {
        return Integer.parseInt(s);
    }

    private static JSONObject find(List<JSONObject> l, String key, String value) {
        for (JSONObject o : l) if (o.optString(key).equals(value)) return o;
        return null;
    }

    private static List<JSONObject> list(JSONArray a) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i));
        return l;
    }

    private static Map<String, String> form(String s, Charset cs) {
        Map<String, String> m = new HashMap<>();
        if (s != null) for (String kv : s.split("&")) {
            int eq = kv.indexOf('=');
            if (!kv.isEmpty()) m.put(URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), cs), eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), cs));
        }
        return m;
    }
}
