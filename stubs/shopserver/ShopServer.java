/*
 * Replacement for the shop server, which can't be had here: it serves the config, the catalogue
 * of packs (with search and paging), each pack's files as a zip, and the house ads, all computed
 * from its data folder (data/config.properties, data/ads.json, data/packs/<pack>/pack.properties
 * and the pack's pictures). Run: mvn -q compile exec:java@shop-server (port 8765).
 */
package shopserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ShopServer {
    private final HttpServer server;
    private final File data;
    private final Gson gson = new Gson();

    public ShopServer(int port, File data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        ShopServer server = new ShopServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765,
                new File(args.length > 1 ? args[1] : "stubs/shopserver/data"));
        System.out.println("Shop server at " + server.url());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        try {
            if (path.equals("/api/config")) {
                Properties config = properties(new File(data, "config.properties"));
                Map<String, Object> body = new LinkedHashMap<>();
                body.put("launchState", Integer.parseInt(config.getProperty("launchState", "0")));
                body.put("adsKey", config.getProperty("adsKey"));
                json(exchange, 200, body);
            } else if (path.equals("/api/catalogue")) {
                json(exchange, 200, catalogue(query.getOrDefault("q", ""), Integer.parseInt(query.getOrDefault("page", "0")),
                        Integer.parseInt(query.getOrDefault("size", "20"))));
            } else if (path.equals("/api/ads")) {
                Properties config = properties(new File(data, "config.properties"));
                if (!config.getProperty("adsKey", "").equals(query.get("key"))) {
                    json(exchange, 403, Map.of("error", "unknown key"));
                    return;
                }
                List<Map<String, String>> ads;
                try (Reader reader = new InputStreamReader(new FileInputStream(new File(data, "ads.json")), StandardCharsets.UTF_8)) {
                    ads = gson.fromJson(reader, new TypeToken<List<Map<String, String>>>() { }.getType());
                }
                for (Map<String, String> ad : ads) {
                    ad.replaceAll((key, value) -> key.endsWith("Url") && value.startsWith("/") ? url() + value.substring(1) : value);
                }
                json(exchange, 200, Map.of("ads", ads));
            } else if (path.startsWith("/packs/") && path.endsWith(".zip")) {
                File pack = new File(new File(data, "packs"), path.substring(7, path.length() - 4));
                if (!pack.isDirectory()) {
                    json(exchange, 404, Map.of("error", "no such pack"));
                    return;
                }
                exchange.sendResponseHeaders(200, 0);
                try (ZipOutputStream zip = new ZipOutputStream(exchange.getResponseBody())) {
                    for (File picture : pictures(pack)) {
                        zip.putNextEntry(new ZipEntry(picture.getName()));
                        Files.copy(picture.toPath(), zip);
                        zip.closeEntry();
                    }
                }
            } else {
                File file = new File(data, path.substring(1));
                if (path.contains("..") || !(path.startsWith("/packs/") || path.startsWith("/ads/")) || !file.isFile()) {
                    json(exchange, 404, Map.of("error", "not found"));
                    return;
                }
                exchange.sendResponseHeaders(200, file.length());
                try (OutputStream out = exchange.getResponseBody()) {
                    Files.copy(file.toPath(), out);
                }
            }
        } catch (RuntimeException e) {
            json(exchange, 400, Map.of("error", String.valueOf(e.getMessage())));
        }
    }

    /** The packs whose name, category or topic holds the search text, one page of them. */
    private Map<String, Object> catalogue(String search, int page, int size) throws IOException {
        File[] dirs = new File(data, "packs").listFiles(File::isDirectory);
        Arrays.sort(dirs);
        List<Map<String, Object>> items = new ArrayList<>();
        LinkedHashSet<String> topics = new LinkedHashSet<>();
        for (File dir : dirs) {
            Properties info = properties(new File(dir, "pack.properties"));
            topics.add(info.getProperty("topic"));
            String text = (info.getProperty("name") + " " + info.getProperty("category") + " " + info.getProperty("topic")).toLowerCase(Locale.ROOT);
            if (!text.contains(search.toLowerCase(Locale.ROOT))) continue;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("name", info.getProperty("name"));
            item.put("category", info.getProperty("category"));
            item.put("topic", info.getProperty("topic"));
            item.put("folder", info.getProperty("folder"));
            item.put("tabType", Integer.parseInt(info.getProperty("tabType")));
            item.put("premium", Boolean.parseBoolean(info.getProperty("premium")));
            // The app keeps a downloaded pack in a folder named after it and finds it by its package name.
            item.put("packageName", info.getProperty("name"));
            item.put("type", 1);
            item.put("state", 1);
            item.put("fileName", dir.getName() + ".zip");
            item.put("url", url() + "packs/" + dir.getName() + ".zip");
            item.put("thumbnail", url() + "packs/" + dir.getName() + "/" + pictures(dir).get(0).getName());
            items.add(item);
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("items", items.subList(Math.min(page * size, items.size()), Math.min((page + 1) * size, items.size())));
        body.put("topics", new ArrayList<>(topics));
        body.put("total", items.size());
        return body;
    }

    private static List<File> pictures(File dir) {
        File[] files = dir.listFiles((d, name) -> name.endsWith(".png"));
        Arrays.sort(files);
        return Arrays.asList(files);
    }

    private static Properties properties(File file) throws IOException {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            properties.load(in);
        }
        return properties;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> values = new HashMap<>();
        if (raw == null) return values;
        for (String pair : raw.split("&")) {
            String[] parts = pair.split("=", 2);
            values.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        return values;
    }

    private void json(HttpExchange exchange, int status, Object body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
