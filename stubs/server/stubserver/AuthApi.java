package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the publisher's authentication API (the app's `url_authenticate`):
 * GET /auth/authenticate and /auth/validate answer {"access":..,"message":""}. Access stays in
 * force: every user is refused unless a test in this process called {@link #grant}; no request
 * parameter, setting or data file grants it. The refusal's empty message means "no access".
 */
public final class AuthApi {

    private static final Set<String> GRANTED = ConcurrentHashMap.newKeySet();

    private AuthApi() {
    }

    public static void register(HttpServer server, Path dataDir) {
        server.createContext("/auth/authenticate", AuthApi::answer);
        server.createContext("/auth/validate", AuthApi::answer);
    }

    /** Tests only: gives the user (email, subscription number or voucher) access. */
    public static void grant(String user) {
        GRANTED.add(user);
    }

    /** Tests only: takes every grant back. */
    public static void revokeAll() {
        GRANTED.clear();
    }

    private static void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        boolean access = false;
        for (String user : new String[] {query.get("email"), query.get("subscription"), query.get("voucher")}) {
            access |= user != null && !user.isEmpty() && GRANTED.contains(user);
        }
        byte[] body = ("{\"access\":" + access + ",\"message\":\"\"}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> values = new HashMap<>();
        if (raw == null) return values;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }
}
