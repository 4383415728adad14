package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Map;

/**
 * Stands in for the publisher's authentication API (the app's `url_authenticate`):
 * GET /auth/authenticate and /auth/validate answer {"access":..,"message":""}. Access stays in
 * force: every user is refused unless a test in this process called {@link #grant}; no request
 * parameter, setting or data file grants it. The refusal's empty message means "no access".
 */
public final class AuthApi {

    private AuthApi() {
    }

    public static void register(HttpServer server, Path dataDir) {
        server.createContext("/auth/authenticate", AuthApi::answer);
        server.createContext("/auth/validate", AuthApi::answer);
    }

    /** Tests only: gives the user (email, subscription number or voucher) access until the server stops. */
    public static void grant(String user) {
        StubServer.grant(user);
    }

    private static void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = StubServer.query(exchange);
        boolean access = false;
        for (String user : new String[] {query.get("email"), query.get("subscription"), query.get("voucher")}) {
            access |= user != null && !user.isEmpty() && StubServer.isGranted(user);
        }
        byte[] body = ("{\"access\":" + access + ",\"message\":\"\"}").getBytes(StandardCharsets.UTF_8);
        StubServer.send(exchange, 200, "application/json", body);
    }
}
