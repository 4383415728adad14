package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The connector's C1 API for the stub server, under /c1/ (the app's base URL is
 * http://127.0.0.1:PORT/c1/): single sign-on under cip/ (login ticket, global session, service
 * ticket, service session) and api/ (register and assign purchases, in-app offers from
 * dataDir/c1/offers.json). No account exists and the service ticket (the entitlement) is refused
 * for every user, unless a test's own call to {@link #addUser} and {@link #grant} says otherwise.
 */
public final class C1Api {
    private static final Map<String, String> passwords = new ConcurrentHashMap<>();
    private static final Map<String, String> userIds = new ConcurrentHashMap<>();
    private static final Set<String> granted = ConcurrentHashMap.newKeySet();
    private static final Set<String> loginTickets = ConcurrentHashMap.newKeySet();
    private static final Map<String, String> sessions = new ConcurrentHashMap<>();
    private static final Map<String, String> serviceTickets = new ConcurrentHashMap<>();
    private static final Map<String, String> purchaseIds = new ConcurrentHashMap<>();

    private C1Api() {
    }

    /** Answers the C1 calls on the server; starts with no accounts, sessions or purchases. */
    public static void register(HttpServer server, Path dataDir) {
        for (Map<?, ?> map : new Map<?, ?>[]{passwords, userIds, sessions, serviceTickets, purchaseIds}) map.clear();
        granted.clear();
        loginTickets.clear();
        Path offers = dataDir.resolve("c1").resolve("offers.json");
        server.createContext("/c1/", exchange -> {
            try {
                handle(exchange, offers);
            } catch (JSONException e) {
                send(exchange, 400, error("bad request: " + e.getMessage()));
            } finally {
                exchange.close();
            }
        });
    }

    /** Test hook: an account that may log in (open a global session). */
    public static void addUser(String email, String password) {
        passwords.put(email, password);
        userIds.put(email, "c1u-" + (userIds.size() + 1));
    }

    /** Test hook: an account whose sessions carry the given user id (e.g. an empty one). */
    public static void addUser(String email, String password, String userId) {
        passwords.put(email, password);
        userIds.put(email, userId);
    }

    /** Test hook: the user is entitled to the service (gets service tickets). */
    public static void grant(String user) {
        granted.add(user);
    }

    private static void handle(HttpExchange exchange, Path offers) throws IOException, JSONException {
        String method = exchange.getRequestMethod();
        String[] path = exchange.getRequestURI().getPath().substring("/c1/".length()).split("/");
        String route = method + " " + String.join("/", path);
        JSONObject in = method.equals("POST")
                ? new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                : new JSONObject();
        if (route.equals("POST cip/login-tickets")) {
            String ticket = "LT-" + UUID.randomUUID();
            loginTickets.add(ticket);
            send(exchange, 201, new JSONObject().put("ticket", ticket));
        } else if (route.equals("POST cip/sessions")) {
            String email = in.optString("email");
            if (!loginTickets.remove(in.optString("login_ticket")) || email.isEmpty()) {
                send(exchange, 400, error("login ticket and email required"));
            } else if (!in.optString("password").equals(passwords.get(email))) {
                send(exchange, 403, error("wrong email or password"));
            } else {
                String session = "GS-" + UUID.randomUUID();
                sessions.put(session, email);
                send(exchange, 201, session(session, email));
            }
        } else if (method.equals("DELETE") && path.length == 3 && route.startsWith("DELETE cip/sessions/")) {
            send(exchange, sessions.remove(path[2]) != null ? 204 : 404, null);
        } else if (route.equals("POST cip/service-tickets")) {
            String email = sessions.get(in.optString("session_id"));
            if (email == null) {
                send(exchange, 400, error("no global session"));
            } else if (!granted.contains(email)) {
                send(exchange, 403, error("no access to service " + in.optString("service_id")));
            } else {
                String ticket = "ST-" + UUID.randomUUID();
                serviceTickets.put(ticket, email);
                send(exchange, 201, new JSONObject().put("ticket", ticket));
            }
        } else if (route.equals("POST cip/service-sessions")) {
            String email = serviceTickets.remove(in.optString("service_ticket"));
            if (email == null) {
                send(exchange, 400, error("service ticket unknown or used"));
            } else {
                send(exchange, 201, session("SS-" + UUID.randomUUID(), email).put("jwt", "jwt-" + UUID.randomUUID()));
            }
        } else if (route.equals("POST api/purchases")) {
            JSONObject receipt = new JSONObject(in.optString("receipt", "{}"));
            String token = receipt.optString("purchaseToken");
            if (token.isEmpty() || in.optString("signature").isEmpty()
                    || !receipt.optString("productId").equals(in.optString("product_id"))) {
                send(exchange, 400, error("receipt, signature and product id do not match"));
            } else {
                send(exchange, 201, purchase(purchaseIds.computeIfAbsent(token, t -> "C1P-" + (purchaseIds.size() + 1))));
            }
        } else if (route.equals("POST api/purchases/assign")) {
            String id = purchaseIds.get(in.optString("purchase_token"));
            if (!userIds.containsValue(in.optString("user_id"))) {
                send(exchange, 403, error("unknown user"));
            } else {
                send(exchange, id == null ? 404 : 200, id == null ? error("purchase not registered") : purchase(id));
            }
        } else if (method.equals("GET") && path.length == 6 && route.startsWith("GET api/stores/") && path[5].equals("offers")) {
            JSONArray all = new JSONArray(new String(Files.readAllBytes(offers), StandardCharsets.UTF_8));
            JSONArray out = new JSONArray();
            for (int i = 0; i < all.length(); i++) {
                JSONObject offer = all.getJSONObject(i);
                if (offer.getString("store").equals(path[2]) && offer.getString("app").equals(path[4])) out.put(offer);
            }
            send(exchange, 200, new JSONObject().put("offers", out));
        } else {
            send(exchange, 404, error("no such call: " + route));
        }
    }

    private static JSONObject session(String id, String email) throws JSONException {
        return new JSONObject().put("session", new JSONObject().put("id", id)
                .put("user", new JSONObject().put("id", userIds.get(email))));
    }

    private static JSONObject purchase(String id) throws JSONException {
        return new JSONObject().put("purchase_id", id);
    }

    private static JSONObject error(String description) {
        try {
            return new JSONObject().put("description", description).put("error-id", UUID.randomUUID().toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange exchange, int status, JSONObject body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
