/*
 * Stand-in for the app's backend (backend.example, media-api.example), which can't be had here.
 * A small HTTP server on 127.0.0.1 that answers the app's POST requests from backend-data.json
 * and serves the media files that the data names from media/. The app keeps its own URLs;
 * useAsProxy() points the JVM's http proxy at this server, so those requests reach it.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BackendServer {
    public static final String DIR = "stubs/server/";
    public static final int PAGE_SIZE = 10;

    public final HttpServer server;
    public final JSONObject data;
    /** Each answered request as "path" or "path?form body", in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    public BackendServer() throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(new File(DIR + "backend-data.json").toPath()), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Sends the JVM's plain http traffic (Volley's and URL's) to this server. */
    public BackendServer useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(body.isEmpty() ? path : path + "?" + body);
        try {
            if (path.startsWith("/service/")) {
                String answer = answer(path, form(body), "http://" + exchange.getRequestHeaders().getFirst("Host") + "/");
                send(exchange, answer == null ? 404 : 200, "application/json", answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8));
                return;
            }
            String[] parts = path.split("/");
            File file = parts.length == 3 ? new File(DIR + "media/" + parts[1], parts[2]) : null;
            if (file != null && file.isFile()) {
                send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (JSONException e) {
            send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    public String answer(String path, Map<String, String> form, String base) throws JSONException {
        switch (path) {
            case "/service/audioCategory/format/json":
                return list("audioCategories").toString();
            case "/service/WallpaperCategory/format/json":
                return list("wallpaperCategories").toString();
            case "/service/appList/format/json":
                JSONObject apps = list("apps");
                JSONArray appArray = apps.getJSONArray("data");
                for (int i = 0; i < appArray.length(); i++) {
                    JSONObject app = appArray.getJSONObject(i);
                    app.put("icon", base + "icons/" + app.getString("icon"));
                }
                return apps.toString();
            case "/service/audioList/format/json":
                return page("audio", "audiocat_id", form, "AUDIO_URL", base + "audio/").toString();
            case "/service/wallpaperList/format/json":
                return page("wallpapers", "wallcat_id", form, "WALLPAPER_URL", base + "wallpaper/").toString();
            default:
                return null;
        }
    }

    public JSONObject list(String key) throws JSONException {
        return new JSONObject().put("status", "1").put("data", new JSONArray(data.getJSONArray(key).toString()));
    }

    /** Page number "offset" (of PAGE_SIZE) of the items of one category; status "0" past the end. */
    public JSONObject page(String key, String categoryKey, Map<String, String> form, String urlKey, String url) throws JSONException {
        JSONArray all = data.getJSONArray(key);
        List<JSONObject> inCategory = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject item = all.getJSONObject(i);
            if (item.getString(categoryKey).equals(form.get(categoryKey))) {
                inCategory.add(item);
            }
        }
        int offset;
        try {
            offset = Integer.parseInt(form.get("offset"));
        } catch (NumberFormatException e) {
            offset = -1;
        }
        int start = offset * PAGE_SIZE;
        if (offset < 0 || start >= inCategory.size()) {
            return new JSONObject().put("status", "0");
        }
        JSONArray page = new JSONArray();
        for (JSONObject item : inCategory.subList(start, Math.min(start + PAGE_SIZE, inCategory.size()))) {
            page.put(new JSONObject(item.toString()).put("status", "1"));
        }
        return new JSONObject().put("status", "1").put(urlKey, url).put("data", page);
    }

    public static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    public static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
