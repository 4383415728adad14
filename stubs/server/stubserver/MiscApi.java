package stubserver;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Stands in for the publisher's ad and push servers (the app's `url_ads`, `url_push_register`):
 * GET /ads?titles=a,b answers {"ads": [...]}, the ads of data file ads/ads.json whose "titles"
 * share a title with the request; POST /push/register (form: id, titles, platform) records the
 * registration, which tests read with {@link #registrations()}, and answers {"registered": true}.
 */
public final class MiscApi {

    private static final JsonAdapter<Object> JSON = new Moshi.Builder().build().adapter(Object.class);
    private static final List<Map<String, String>> REGISTRATIONS = Collections.synchronizedList(new ArrayList<>());

    private MiscApi() {
    }

    public static void register(HttpServer server, Path dataDir) {
        server.createContext("/ads", exchange -> ads(exchange, dataDir));
        server.createContext("/push/register", MiscApi::pushRegister);
    }

    /** The push registrations received so far, oldest first. */
    public static List<Map<String, String>> registrations() {
        synchronized (REGISTRATIONS) {
            return new ArrayList<>(REGISTRATIONS);
        }
    }

    @SuppressWarnings("unchecked")
    private static void ads(HttpExchange exchange, Path dataDir) throws IOException {
        String titles = form(exchange.getRequestURI().getRawQuery()).getOrDefault("titles", "");
        List<String> wanted = Arrays.asList(titles.split(","));
        List<Object> all = (List<Object>) JSON.fromJson(new String(Files.readAllBytes(dataDir.resolve("ads/ads.json")), StandardCharsets.UTF_8));
        List<Object> ads = all.stream()
                .filter(ad -> ((List<String>) ((Map<String, Object>) ad).get("titles")).stream().anyMatch(wanted::contains))
                .collect(Collectors.toList());
        send(exchange, Collections.singletonMap("ads", ads));
    }

    private static void pushRegister(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(405, -1);
            exchange.close();
            return;
        }
        byte[] body = exchange.getRequestBody().readAllBytes();
        REGISTRATIONS.add(form(new String(body, StandardCharsets.UTF_8)));
        send(exchange, Collections.singletonMap("registered", true));
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> values = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return values;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            values.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return values;
    }

    private static void send(HttpExchange exchange, Object answer) throws IOException {
        byte[] bytes = JSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
