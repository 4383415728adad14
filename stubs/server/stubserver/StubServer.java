package stubserver;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Stands in for the publisher's servers (test classpath only): an HTTP server on 127.0.0.1 that
 * computes its answers from the data folder (system property stubserver.data, default stubs/data)
 * on the port the app's URL strings name (system property stubserver.port, default 8765).
 *
 * Data: titles/CUSTOMER/FOLDER/title.json {"name", "demo": catalog} and
 * titles/CUSTOMER/FOLDER/editions/CATALOG.json {"published": yyyy-MM-dd, "tags", "contentVersion",
 * "spreadVersion", "pages": [image name per page], "sections": [first page of each section],
 * "articles": [{"refID", "page", "priority", "category", "title", "subtitle", "content", "image"}]};
 * images/NAME.png, served under /files/images/.
 *
 * Content API (under /content/; titles are "customer/folderId", comma-separated):
 * provisionals (titles, date yyyy-MM-dd|today|tomorrow, count, direction past|future, offset),
 * provisionals/related (titles, exclude, tags, match_tags, tags_mode all|any, limit),
 * provisionals/demo (title), provisionals/single (customer, catalog), titles (titles),
 * teasers (customer, catalog), catalog (customer, catalog: pages and articles).
 *
 * Other classes add endpoints with a static register(HttpServer, Path dataDir), called in start().
 */
public final class StubServer {

    public static final int DEFAULT_PORT = 8765;
    private static final ZoneId ZONE = ZoneId.of("Europe/Copenhagen");
    private static final JsonAdapter<Object> JSON = new Moshi.Builder().build().adapter(Object.class);
    /** Users a test has granted access; the auth endpoints refuse everyone else. */
    private static final Set<String> GRANTED = Collections.synchronizedSet(new HashSet<>());

    private static HttpServer server;
    private static Path dataDir;

    private StubServer() {
    }

    public static int port() {
        return Integer.getInteger("stubserver.port", DEFAULT_PORT);
    }

    /** Starts the server once per process; waits up to a minute for the port to be free. */
    public static synchronized void start() throws IOException, InterruptedException {
        if (server != null) return;
        dataDir = Paths.get(System.getProperty("stubserver.data", "stubs/data")).toAbsolutePath();
        for (long end = System.currentTimeMillis() + 60_000; server == null; ) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", port()), 0);
            } catch (BindException e) {
                if (System.currentTimeMillis() > end) throw e;
                Thread.sleep(250);
            }
        }
        server.createContext("/content/", StubServer::content);
        server.createContext("/files/", StubServer::file);
        // Other endpoint classes: X.register(server, dataDir)
        C1Api.register(server, dataDir);
        AuthApi.register(server, dataDir);
        RssApi.register(server, dataDir);
        ReaderApi.register(server, dataDir);
        AudioApi.register(server, dataDir);
        MiscApi.register(server, dataDir);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
        GRANTED.clear();
    }

    /** Only a test's own call grants a user access. */
    public static void grant(String user) {
        GRANTED.add(user);
    }

    static boolean isGranted(String user) {
        return user != null && GRANTED.contains(user);
    }

    static String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    // ---- content API

    private static void content(HttpExchange ex) throws IOException {
        try {
            Map<String, String> q = query(ex);
            String path = ex.getRequestURI().getPath().substring("/content/".length());
            Object answer;
            switch (path) {
                case "provisionals": answer = provisionals(q); break;
                case "provisionals/related": answer = related(q); break;
                case "provisionals/demo": answer = demo(q.get("title")); break;
                case "provisionals/single": answer = wrap(editions().filter(e -> e.is(q.get("customer"), q.get("catalog")))); break;
                case "titles": answer = titles(q.get("titles")); break;
                case "teasers": answer = teasers(edition(q)); break;
                case "catalog": answer = catalog(edition(q)); break;
                default: send(ex, 404, "text/plain", new byte[0]); return;
            }
            send(ex, 200, "application/json", JSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A page from the date: past = on or before it, newest first; future = on or after it, nearest first, returned newest first. */
    private static Object provisionals(Map<String, String> q) {
        LocalDate date = date(q.getOrDefault("date", "tomorrow"));
        boolean future = "future".equals(q.get("direction"));
        Comparator<Edition> newestFirst = Comparator.comparing((Edition e) -> e.published).thenComparing(e -> e.catalog).reversed();
        List<Edition> page = listed(titleSet(q.get("titles")))
                .filter(e -> future ? !e.published.isBefore(date) : !e.published.isAfter(date))
                .sorted(future ? newestFirst.reversed() : newestFirst)
                .skip(Integer.parseInt(q.getOrDefault("offset", "0")))
                .limit(limit(q.get("count")))
                .collect(Collectors.toList());
        if (future) Collections.reverse(page);
        return wrap(page.stream());
    }

    /** Editions up to tomorrow of the titles (all when none) less the excluded titles, whose tags match. */
    private static Object related(Map<String, String> q) {
        Set<String> exclude = titleSet(q.get("exclude"));
        List<String> tags = list(q.get("tags"));
        List<String> matchTags = list(q.get("match_tags"));
        boolean all = "all".equals(q.get("tags_mode"));
        LocalDate tomorrow = date("tomorrow");
        return wrap(listed(titleSet(q.get("titles")))
                .filter(e -> !exclude.contains(e.title) && !e.published.isAfter(tomorrow))
                .filter(e -> tags.isEmpty() || (all ? e.tags.containsAll(tags) : tags.stream().anyMatch(e.tags::contains)))
                .filter(e -> e.tags.containsAll(matchTags))
                .sorted(Comparator.comparing((Edition e) -> e.published).thenComparing(e -> e.catalog).reversed())
                .limit(limit(q.get("limit"))));
    }

    private static Object demo(String title) {
        return wrap(editions().filter(e -> e.title.equals(title) && e.isDemo()));
    }

    private static Object titles(String titles) {
        LocalDate tomorrow = date("tomorrow");
        List<Object> items = new ArrayList<>();
        for (String title : list(titles)) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("title", title);
            item.put("provisional", listed(Collections.singleton(title)).filter(e -> !e.published.isAfter(tomorrow))
                    .max(Comparator.comparing((Edition e) -> e.published).thenComparing(e -> e.catalog)).map(Edition::provisional).orElse(null));
            items.add(item);
        }
        return Collections.singletonMap("titles", items);
    }

    private static Object teasers(Edition e) {
        List<Object> teasers = new ArrayList<>();
        for (Map<String, Object> a : e.articles()) {
            Map<String, Object> t = new LinkedHashMap<>();
            t.put("customer", e.customer);
            t.put("catalog", e.catalog);
            t.put("refID", a.get("refID"));
            t.put("category", a.get("category"));
            t.put("title", a.get("title"));
            t.put("blurb", a.get("subtitle"));
            t.put("page", num(a.get("page")));
            t.put("published", e.published.toString().replace("-", ""));
            t.put("publishedDate", e.published.toString());
            Map<String, Object> image = a.containsKey("image") ? image((String) a.get("image")) : null;
            if (image != null) {
                t.put("imageURL", image.get("url"));
                t.put("imageWidth", image.get("width"));
                t.put("imageHeight", image.get("height"));
                t.put(landscape(image) ? "landscapeImage" : "portraitImage", image);
            }
            teasers.add(t);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("version", num(e.data.get("contentVersion")));
        answer.put("teasers", teasers);
        return answer;
    }

    /** The edition's contents: its pages (image and thumbnail) and its articles. */
    private static Object catalog(Edition e) {
        Map<String, Object> answer = e.provisional();
        List<Object> pages = new ArrayList<>();
        int number = 1;
        for (String name : e.pageImages()) {
            Map<String, Object> page = new LinkedHashMap<>(image(name));
            page.put("page", number++);
            page.put("thumbUrl", page.get("url"));
            pages.add(page);
        }
        answer.put("pages", pages);
        List<Object> articles = new ArrayList<>();
        for (Map<String, Object> a : e.articles()) {
            Map<String, Object> article = new LinkedHashMap<>();
            article.put("customer", e.customer);
            article.put("catalogNumber", e.catalog);
            article.put("refID", a.get("refID"));
            article.put("externalId", a.get("refID"));
            article.put("page", num(a.get("page")));
            article.put("priority", num(a.get("priority")));
            for (String key : new String[] {"category", "title", "subtitle"}) article.put(key, a.get(key));
            article.put("rawContent", a.get("content"));
            List<Object> images = new ArrayList<>();
            Map<String, Object> image = a.containsKey("image") ? image((String) a.get("image")) : null;
            if (image != null) images.add(image);
            article.put("images", images);
            article.put("landscapeImages", image != null && landscape(image) ? images : Collections.emptyList());
            article.put("portraitImages", image != null && !landscape(image) ? images : Collections.emptyList());
            article.put("squareImages", Collections.emptyList());
            articles.add(article);
        }
        answer.put("articles", articles);
        return answer;
    }

    // ---- data

    private static final class Edition {
        final String customer;
        final String title;
        final String name;
        final int catalog;
        final LocalDate published;
        final List<String> tags;
        final Map<String, Object> data;
        final Object demo;

        @SuppressWarnings("unchecked")
        Edition(Path file) {
            Path titleDir = file.getParent().getParent();
            customer = titleDir.getParent().getFileName().toString();
            title = customer + "/" + titleDir.getFileName();
            Map<String, Object> meta = (Map<String, Object>) read(titleDir.resolve("title.json"));
            name = (String) meta.get("name");
            demo = meta.get("demo");
            catalog = Integer.parseInt(file.getFileName().toString().replace(".json", ""));
            data = (Map<String, Object>) read(file);
            published = LocalDate.parse((String) data.get("published"));
            tags = (List<String>) data.get("tags");
        }

        boolean is(String customer, String catalog) {
            return this.customer.equals(customer) && String.valueOf(this.catalog).equals(catalog);
        }

        boolean isDemo() {
            return demo != null && num(demo) == catalog;
        }

        @SuppressWarnings("unchecked")
        List<String> pageImages() {
            return (List<String>) data.get("pages");
        }

        @SuppressWarnings("unchecked")
        List<Map<String, Object>> articles() {
            return (List<Map<String, Object>>) data.get("articles");
        }

        /** The edition as the app's ProvisionalItem reads it. */
        Map<String, Object> provisional() {
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("customer", customer);
            p.put("folderId", Long.parseLong(title.substring(customer.length() + 1)));
            p.put("catalog", catalog);
            p.put("publicationDate", published.toString());
            p.put("title", name + " " + published);
            p.put("titleWithNoDate", name);
            p.put("coverImageUrl", image(pageImages().get(0)).get("url"));
            p.put("articlesImported", !articles().isEmpty());
            p.put("contentVersion", num(data.get("contentVersion")));
            p.put("spreadVersion", num(data.get("spreadVersion")));
            List<Object> frontPages = new ArrayList<>();
            for (Object section : (List<?>) data.get("sections")) {
                int page = num(section);
                Map<String, Object> frontPage = new LinkedHashMap<>();
                frontPage.put("pageNumber", page);
                frontPage.put("images", Collections.singletonList(image(pageImages().get(page - 1))));
                frontPages.add(frontPage);
            }
            p.put("frontPages", frontPages);
            return p;
        }
    }

    private static Stream<Edition> editions() {
        try (Stream<Path> files = Files.walk(dataDir.resolve("titles"))) {
            return files.filter(f -> f.getParent().getFileName().toString().equals("editions"))
                    .map(Edition::new).collect(Collectors.toList()).stream();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The editions of the titles (all titles when the set is empty), demo editions left out. */
    private static Stream<Edition> listed(Set<String> titles) {
        return editions().filter(e -> !e.isDemo() && (titles.isEmpty() || titles.contains(e.title)));
    }

    private static Edition edition(Map<String, String> q) {
        return editions().filter(e -> e.is(q.get("customer"), q.get("catalog"))).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("no edition " + q));
    }

    private static Map<String, Object> wrap(Stream<Edition> editions) {
        return Collections.singletonMap("provisionals", editions.map(Edition::provisional).collect(Collectors.toList()));
    }

    /** An image of the data folder: its URL and its size, read from the PNG header. */
    private static Map<String, Object> image(String name) {
        try {
            byte[] png = Files.readAllBytes(dataDir.resolve("images").resolve(name + ".png"));
            Map<String, Object> image = new LinkedHashMap<>();
            image.put("url", baseUrl() + "files/images/" + name + ".png");
            image.put("width", readInt(png, 16));
            image.put("height", readInt(png, 20));
            return image;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean landscape(Map<String, Object> image) {
        return (int) image.get("width") > (int) image.get("height");
    }

    /** JSON numbers are read as doubles; the app's fields are ints. */
    private static int num(Object number) {
        return ((Number) number).intValue();
    }

    private static int readInt(byte[] b, int at) {
        return ((b[at] & 0xff) << 24) | ((b[at + 1] & 0xff) << 16) | ((b[at + 2] & 0xff) << 8) | (b[at + 3] & 0xff);
    }

    private static Object read(Path file) {
        try {
            return JSON.fromJson(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- HTTP helpers

    private static void file(HttpExchange ex) throws IOException {
        Path file = dataDir.resolve(ex.getRequestURI().getPath().substring("/files/".length())).normalize();
        if (!file.startsWith(dataDir) || !Files.isRegularFile(file)) {
            send(ex, 404, "text/plain", new byte[0]);
        } else {
            send(ex, 200, file.toString().endsWith(".png") ? "image/png" : file.toString().endsWith(".html") ? "text/html" : "application/octet-stream", Files.readAllBytes(file));
        }
    }

    static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new LinkedHashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            q.put(URLDecoder.decode(key, StandardCharsets.UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static LocalDate date(String value) {
        LocalDate today = LocalDate.now(ZONE);
        return "tomorrow".equals(value) ? today.plusDays(1) : "today".equals(value) ? today : LocalDate.parse(value);
    }

    private static long limit(String value) {
        int n = value == null || value.isEmpty() ? 0 : Integer.parseInt(value);
        return n > 0 ? n : Long.MAX_VALUE;
    }

    private static List<String> list(String csv) {
        return csv == null || csv.isEmpty() ? Collections.emptyList() : Arrays.asList(csv.split(","));
    }

    private static Set<String> titleSet(String csv) {
        return new HashSet<>(list(csv));
    }
}
