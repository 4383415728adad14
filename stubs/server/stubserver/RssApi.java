package stubserver;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stub endpoints of the archive search, the RSS feed and the YouTube Data API, computed from the
 * data folder:
 * <ul>
 * <li>/archive/search (q, from, to: yyyy-MM-dd or empty, titles "customer/folder" CSV or empty
 * for all, offset): the articles of the editions (titles/CUSTOMER/FOLDER/editions/CATALOG.json)
 * whose title, subtitle or text hold every word of q, newest first, {@value #PAGE_SIZE} a page:
 * {"offset", "total", "results": [{"customer", "catalog", "page", "title", "snippet", "published", "thumb"}]}.</li>
 * <li>/content/dates (titles): {"aggregates": {"min_date", "max_date"}} of those editions.</li>
 * <li>/rss/feed.xml: rss/feed.xml with {BASE} set to the server's address; /rss/items/GUID.html:
 * that item's page, made from its content:encoded.</li>
 * <li>/youtube/v3/playlistItems (playlistId, maxResults, key): the playlistItems list response of
 * youtube/PLAYLIST.json [{"videoId", "title", "description", "publishedAt", "thumb": image name}];
 * 403 without a key, 404 for an unknown playlist.</li>
 * </ul>
 */
public final class RssApi {

    static final int PAGE_SIZE = 10;
    private static final JsonAdapter<Object> JSON = new Moshi.Builder().build().adapter(Object.class);

    private RssApi() {
    }

    public static void register(HttpServer server, Path dataDir) {
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/archive/search", ex -> handle(ex, () -> archive(ex, dataDir, base)));
        server.createContext("/content/dates", ex -> handle(ex, () -> archive(ex, dataDir, base)));
        server.createContext("/rss/", ex -> handle(ex, () -> rss(ex, dataDir, base)));
        server.createContext("/youtube/v3/playlistItems", ex -> handle(ex, () -> playlistItems(ex, dataDir, base)));
    }

    private interface Answer {
        void run() throws Exception;
    }

    private static void handle(HttpExchange ex, Answer answer) throws IOException {
        try {
            answer.run();
        } catch (Exception e) {
            send(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---- archive search

    private static void archive(HttpExchange ex, Path dataDir, String base) throws IOException {
        Map<String, String> q = query(ex);
        List<Map<String, Object>> editions = editions(dataDir, q.getOrDefault("titles", ""));
        if (ex.getRequestURI().getPath().endsWith("/dates")) {
            Map<String, Object> aggregates = new LinkedHashMap<>();
            aggregates.put("min_date", editions.stream().map(e -> (String) e.get("published")).min(String::compareTo).orElse(""));
            aggregates.put("max_date", editions.stream().map(e -> (String) e.get("published")).max(String::compareTo).orElse(""));
            sendJson(ex, Map.of("aggregates", aggregates));
            return;
        }
        String from = q.getOrDefault("from", "");
        String to = q.getOrDefault("to", "");
        List<String> words = Arrays.stream(q.getOrDefault("q", "").toLowerCase(Locale.ROOT).split("\\s+"))
                .filter(w -> !w.isEmpty()).collect(Collectors.toList());
        List<Map<String, Object>> hits = new ArrayList<>();
        editions.stream()
                .filter(e -> (from.isEmpty() || from.compareTo((String) e.get("published")) <= 0)
                        && (to.isEmpty() || to.compareTo((String) e.get("published")) >= 0))
                .sorted(Comparator.comparing((Map<String, Object> e) -> (String) e.get("published")).reversed())
                .forEach(e -> {
                    for (Object a : (List<?>) e.get("articles")) {
                        Map<?, ?> article = (Map<?, ?>) a;
                        String text = (article.get("title") + " " + article.get("subtitle") + " " + article.get("content")).toLowerCase(Locale.ROOT);
                        if (!words.isEmpty() && words.stream().allMatch(text::contains)) {
                            hits.add(hit(e, article, words, base));
                        }
                    }
                });
        int offset = Integer.parseInt(q.getOrDefault("offset", "0"));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("offset", offset);
        answer.put("total", hits.size());
        answer.put("results", hits.subList(Math.min(offset, hits.size()), Math.min(offset + PAGE_SIZE, hits.size())));
        sendJson(ex, answer);
    }

    private static Map<String, Object> hit(Map<String, Object> edition, Map<?, ?> article, List<String> words, String base) {
        int page = ((Number) article.get("page")).intValue();
        List<?> pages = (List<?>) edition.get("pages");
        String snippet = String.valueOf(article.get("content"));
        for (String word : words) {
            snippet = snippet.replaceAll("(?i)(" + Pattern.quote(word) + ")", "<b>$1</b>");
        }
        Map<String, Object> hit = new LinkedHashMap<>();
        hit.put("customer", edition.get("customer"));
        hit.put("catalog", edition.get("catalog"));
        hit.put("page", page);
        hit.put("title", article.get("title"));
        hit.put("snippet", snippet);
        hit.put("published", edition.get("published"));
        hit.put("thumb", page <= pages.size() ? base + "files/images/" + pages.get(page - 1) + ".png" : null);
        return hit;
    }

    /** The editions of the titles (all when none are named), demo editions left out. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> editions(Path dataDir, String titles) throws IOException {
        List<String> wanted = titles.isEmpty() ? List.of() : Arrays.asList(titles.split(","));
        List<Map<String, Object>> editions = new ArrayList<>();
        try (Stream<Path> files = Files.walk(dataDir.resolve("titles"))) {
            for (Path file : files.filter(f -> f.getParent().getFileName().toString().equals("editions")).collect(Collectors.toList())) {
                Path titleDir = file.getParent().getParent();
                String customer = titleDir.getParent().getFileName().toString();
                String title = customer + "/" + titleDir.getFileName();
                int catalog = Integer.parseInt(file.getFileName().toString().replace(".json", ""));
                Object demo = ((Map<?, ?>) read(titleDir.resolve("title.json"))).get("demo");
                if ((wanted.isEmpty() || wanted.contains(title)) && (demo == null || ((Number) demo).intValue() != catalog)) {
                    Map<String, Object> edition = new LinkedHashMap<>((Map<String, Object>) read(file));
                    edition.put("customer", customer);
                    edition.put("catalog", catalog);
                    editions.add(edition);
                }
            }
        }
        return editions;
    }

    // ---- RSS

    private static void rss(HttpExchange ex, Path dataDir, String base) throws Exception {
        String feed = new String(Files.readAllBytes(dataDir.resolve("rss/feed.xml")), StandardCharsets.UTF_8).replace("{BASE}", base);
        Matcher item = Pattern.compile("/rss/items/(.+)\\.html").matcher(ex.getRequestURI().getPath());
        if (!item.matches()) {
            send(ex, 200, "application/rss+xml; charset=utf-8", feed.getBytes(StandardCharsets.UTF_8));
            return;
        }
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new java.io.ByteArrayInputStream(feed.getBytes(StandardCharsets.UTF_8)));
        NodeList items = doc.getElementsByTagName("item");
        for (int i = 0; i < items.getLength(); i++) {
            Element e = (Element) items.item(i);
            if (text(e, "guid").equals(item.group(1))) {
                String html = "<html><body><h1>" + text(e, "title") + "</h1>" + text(e, "content:encoded") + "</body></html>";
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        send(ex, 404, "text/plain", new byte[0]);
    }

    private static String text(Element e, String tag) {
        NodeList nodes = e.getElementsByTagName(tag);
        return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent().trim();
    }

    // ---- YouTube Data API

    private static void playlistItems(HttpExchange ex, Path dataDir, String base) throws IOException {
        Map<String, String> q = query(ex);
        Path file = dataDir.resolve("youtube").resolve(q.getOrDefault("playlistId", "") + ".json").normalize();
        if (q.getOrDefault("key", "").isEmpty()) {
            send(ex, 403, "text/plain", new byte[0]);
            return;
        } else if (!file.startsWith(dataDir.resolve("youtube")) || !Files.isRegularFile(file)) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        List<?> videos = (List<?>) read(file);
        int max = Integer.parseInt(q.getOrDefault("maxResults", "5"));
        List<Object> items = new ArrayList<>();
        for (Object v : videos.subList(0, Math.min(max, videos.size()))) {
            Map<?, ?> video = (Map<?, ?>) v;
            byte[] png = Files.readAllBytes(dataDir.resolve("images").resolve(video.get("thumb") + ".png"));
            Map<String, Object> thumb = new LinkedHashMap<>();
            thumb.put("url", base + "files/images/" + video.get("thumb") + ".png");
            thumb.put("width", readInt(png, 16));
            thumb.put("height", readInt(png, 20));
            Map<String, Object> snippet = new LinkedHashMap<>();
            snippet.put("publishedAt", video.get("publishedAt"));
            snippet.put("title", video.get("title"));
            snippet.put("description", video.get("description"));
            snippet.put("thumbnails", Map.of("default", thumb, "high", thumb));
            snippet.put("resourceId", Map.of("kind", "youtube#video", "videoId", video.get("videoId")));
            items.add(Map.of("kind", "youtube#playlistItem", "snippet", snippet));
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("kind", "youtube#playlistItemListResponse");
        answer.put("pageInfo", Map.of("totalResults", videos.size(), "resultsPerPage", max));
        answer.put("items", items);
        sendJson(ex, answer);
    }

    // ---- helpers

    private static Object read(Path file) throws IOException {
        return JSON.fromJson(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
    }

    private static int readInt(byte[] b, int at) {
        return ((b[at] & 0xff) << 24) | ((b[at + 1] & 0xff) << 16) | ((b[at + 2] & 0xff) << 8) | (b[at + 3] & 0xff);
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new LinkedHashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static void sendJson(HttpExchange ex, Object answer) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", JSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
