// Stand-in for the app's backend (https://admin.music-backend.example/bo/api/...): an HTTPS server on
// 127.0.0.1:443 inside the test JVM, its data from stubs/data.json and its state in memory.
package misavo.music.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendServer {

    private static final String API = "/bo/api/";

    /**
     * Registered users by uid: the JSON body of PUT user
     */
    public final Map<String, Map<String, Object>> users = new ConcurrentHashMap<>();
    /**
     * Liked playlist ids and liked track ids per uid
     */
    public final Map<String, Set<Integer>> likedPlaylists = new ConcurrentHashMap<>();
    public final Map<String, Set<Integer>> likedTracks = new ConcurrentHashMap<>();
    /**
     * Playlist clicks as "playlist/uid"
     */
    public final List<String> clicks = Collections.synchronizedList(new ArrayList<>());
    /**
     * Open sessions: session id -> "udid/uid"
     */
    public final Map<String, String> sessions = new ConcurrentHashMap<>();
    /**
     * Paths of every request received, such as "/bo/api/kwlist"
     */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private final Gson gson = new Gson();
    private final JsonObject data;
    /**
     * The HTTPS server; a test may add a context that answers one path otherwise
     */
    public final HttpsServer server;

    private BackendServer() throws Exception {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/data.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (FileInputStream in = new FileInputStream(System.getProperty("backend.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", this::handle);
    }

    /**
     * Loads the data and listens, with a fresh state
     */
    public static BackendServer start() throws Exception {
        BackendServer backend = new BackendServer();
        backend.server.start();
        return backend;
    }

    /**
     * Stops listening; the port is free again
     */
    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(path);
        JsonElement reply = path.startsWith(API) ? reply(exchange, path.substring(API.length()).split("/", -1)) : null;
        byte[] body = reply == null ? new byte[0] : gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, reply == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The reply to an API call, or null for an unknown path
     */
    private JsonElement reply(HttpExchange exchange, String[] p) throws IOException {
        String uid = p.length > 1 ? p[1] : "";
        switch (p[0] + "/" + p.length) {
            case "user/1":
                if (!"PUT".equals(exchange.getRequestMethod())) return null;
                Map<String, Object> user = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8),
                        new TypeToken<Map<String, Object>>() {}.getType());
                users.put(String.valueOf(user.get("id_firebase")), user);
                return action("success");
            case "kwlist/1": return list(all("keywords"));
            case "kwget/2": return list(byId("keywords", p[1]));
            case "tkwlist/1": return list(all("keyword_types"));
            case "tkwget/2": return list(byId("keyword_types", p[1]));
            case "rslist/1": return list(all("playlists"));
            case "rsget/2":
            case "getplaylistsoundcloud/2": return list(byId("playlists", p[1]));
            case "trslist/1": return list(all("categories"));
            case "trsget/2": return list(byId("categories", p[1]));
            case "userlist/1": return list(all("users"));
            case "userget/2": return list(byId("users", p[1]));
            case "likeresult/3": return like(likedPlaylists, uid, p[2], !byId("playlists", p[2]).isEmpty(), true);
            case "dislikeresult/3": return like(likedPlaylists, uid, p[2], !byId("playlists", p[2]).isEmpty(), false);
            case "liketrack/3": return like(likedTracks, uid, p[2], track(p[2]) != null, true);
            case "disliketrack/3": return like(likedTracks, uid, p[2], track(p[2]) != null, false);
            case "getlikeresult/2": {
                List<JsonElement> liked = new ArrayList<>();
                for (JsonElement playlist : all("playlists"))
                    if (likedPlaylists.getOrDefault(uid, Collections.emptySet()).contains(id(playlist))) liked.add(playlist);
                return list(liked);
            }
            case "searchliketracks/2": return likedTracks(uid);
            case "rsclick/3":
                clicks.add(p[1] + "/" + p[2]);
                return action("success");
            case "sessionopen/3": {
                String session = UUID.randomUUID().toString();
                sessions.put(session, p[1] + "/" + p[2]);
                return action(session);
            }
            case "sessionclose/4":
                sessions.remove(p[3]);
                return action("success");
        }
        if (p[0].matches("rssearch[123]?") && p.length > 2) {
            List<String> keywords = Arrays.asList(p).subList(1, p.length - 1);
            List<JsonElement> found = new ArrayList<>();
            for (JsonElement playlist : all("playlists"))
                for (JsonElement keyword : playlist.getAsJsonObject().getAsJsonArray("keywords"))
                    if (keywords.contains(keyword.getAsString())) {
                        found.add(playlist);
                        break;
                    }
            return list(found);
        }
        return null;
    }

    /**
     * Adds or removes an id in the uid's set; an unknown id is an error
     */
    private JsonElement like(Map<String, Set<Integer>> liked, String uid, String id, boolean known, boolean add) {
        if (!known) return action("error");
        Set<Integer> ids = liked.computeIfAbsent(uid, k -> ConcurrentHashMap.newKeySet());
        if (add) ids.add(Integer.valueOf(id)); else ids.remove(Integer.valueOf(id));
        return action("success");
    }

    /**
     * None, or one playlist of source "user like" (id 0) holding the uid's liked tracks
     */
    private JsonElement likedTracks(String uid) {
        JsonArray tracks = new JsonArray();
        for (JsonElement playlist : all("playlists"))
            for (JsonElement track : playlist.getAsJsonObject().getAsJsonArray("tracks"))
                if (likedTracks.getOrDefault(uid, Collections.emptySet()).contains(id(track))) tracks.add(track);
        if (tracks.size() == 0) return list(Collections.emptyList());
        JsonObject playlist = gson.fromJson("{id:0,title:'Favourite tracks',link:'',source:'user like',category_name:'',"
                + "category_id:0,dimension:1,colour:'#E91E63',artwork_url:''}", JsonObject.class);
        playlist.add("tracks", tracks);
        return list(Collections.singletonList(playlist));
    }

    private JsonElement track(String id) {
        for (JsonElement playlist : all("playlists"))
            for (JsonElement track : playlist.getAsJsonObject().getAsJsonArray("tracks"))
                if (String.valueOf(id(track)).equals(id)) return track;
        return null;
    }

    private JsonArray all(String name) {
        return data.getAsJsonArray(name);
    }

    private List<JsonElement> byId(String name, String id) {
        List<JsonElement> found = new ArrayList<>();
        for (JsonElement element : all(name))
            if (String.valueOf(id(element)).equals(id)) found.add(element);
        return found;
    }

    private static int id(JsonElement element) {
        return element.getAsJsonObject().get("id").getAsInt();
    }

    private static JsonObject list(Iterable<JsonElement> elements) {
        JsonArray array = new JsonArray();
        for (JsonElement element : elements) array.add(element);
        JsonObject reply = new JsonObject();
        reply.addProperty("size", array.size());
        reply.add("data", array);
        return reply;
    }

    private static JsonObject action(String result) {
        JsonObject reply = new JsonObject();
        reply.addProperty("data", result);
        return reply;
    }
}
