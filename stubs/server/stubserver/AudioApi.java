package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

/**
 * Stands in for the publisher's audio servers: podcast feeds (RSS with iTunes durations) and
 * narrated articles under the file cache (/cache/{directory}/{file}, as the app's CacheApi asks),
 * and the audio files themselves (/audio/files/{name}). Everything is computed from
 * {dataDir}/audio/podcasts.json and the WAV files in {dataDir}/audio/files.
 */
public final class AudioApi {

    private AudioApi() {
    }

    public static void register(HttpServer server, Path dataDir) {
        Path audioDir = dataDir.resolve("audio");
        Set<String> feedDirectories = new LinkedHashSet<>();
        try {
            JSONArray podcasts = read(audioDir).getJSONArray("podcasts");
            for (int i = 0; i < podcasts.length(); i++) {
                String feed = podcasts.getJSONObject(i).getString("feed");
                feedDirectories.add(feed.substring(0, feed.indexOf('/')));
            }
        } catch (JSONException | IOException e) {
            throw new IllegalStateException(e);
        }
        for (String directory : feedDirectories) {
            server.createContext("/cache/" + directory + "/", handler(exchange -> feed(exchange, audioDir)));
        }
        server.createContext("/cache/narrated/", handler(exchange -> narrated(exchange, audioDir)));
        server.createContext("/audio/files/", handler(exchange -> file(exchange, audioDir)));
    }

    private interface Answer {
        void answer(HttpExchange exchange) throws IOException, JSONException;
    }

    private static HttpHandler handler(Answer answer) {
        return exchange -> {
            try {
                answer.answer(exchange);
            } catch (JSONException e) {
                throw new IOException(e);
            }
        };
    }

    /** The RSS feed of every podcast whose "feed" is the asked directory/file; 404 when there is none. */
    private static void feed(HttpExchange exchange, Path audioDir) throws IOException, JSONException {
        String feed = exchange.getRequestURI().getPath().substring("/cache/".length());
        JSONArray podcasts = read(audioDir).getJSONArray("podcasts");
        SimpleDateFormat rfc822 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
        rfc822.setTimeZone(TimeZone.getTimeZone("UTC"));
        StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<rss version=\"2.0\" xmlns:itunes=\"http://www.itunes.com/dtds/podcast-1.0.dtd\">\n");
        int channels = 0;
        for (int i = 0; i < podcasts.length(); i++) {
            JSONObject podcast = podcasts.getJSONObject(i);
            if (!podcast.getString("feed").equals(feed)) continue;
            channels++;
            rss.append("<channel><guid>").append(xml(podcast.getString("id"))).append("</guid><title>")
                    .append(xml(podcast.getString("title"))).append("</title><description>")
                    .append(xml(podcast.optString("description"))).append("</description>\n");
            JSONArray episodes = podcast.getJSONArray("episodes");
            for (int e = 0; e < episodes.length(); e++) {
                JSONObject episode = episodes.getJSONObject(e);
                String file = episode.getString("file");
                rss.append("<item><guid>").append(xml(episode.getString("id"))).append("</guid><title>")
                        .append(xml(episode.getString("title"))).append("</title><itunes:author>")
                        .append(xml(episode.optString("author"))).append("</itunes:author><pubDate>")
                        .append(rfc822.format(Date.from(Instant.parse(episode.getString("date"))))).append("</pubDate><itunes:duration>")
                        .append(seconds(audioDir.resolve("files").resolve(file))).append("</itunes:duration><enclosure url=\"")
                        .append(xml(fileUrl(exchange, file))).append("\" type=\"audio/wav\"/></item>\n");
            }
            rss.append("</channel>\n");
        }
        rss.append("</rss>\n");
        if (channels == 0) {
            send(exchange, 404, "text/plain", "no feed " + feed);
        } else {
            send(exchange, 200, "application/rss+xml", rss.toString());
        }
    }

    /** The narrated articles of one edition: /cache/narrated/{customer}-{catalog}.json. */
    private static void narrated(HttpExchange exchange, Path audioDir) throws IOException, JSONException {
        String name = exchange.getRequestURI().getPath().substring("/cache/narrated/".length()).replace(".json", "");
        JSONArray narrated = read(audioDir).getJSONArray("narrated");
        JSONArray items = new JSONArray();
        for (int i = 0; i < narrated.length(); i++) {
            JSONObject article = narrated.getJSONObject(i);
            if (!(article.getString("customer") + "-" + article.getInt("catalog")).equals(name)) continue;
            String file = article.getString("file");
            items.put(new JSONObject().put("refID", article.getString("refID")).put("title", article.getString("title"))
                    .put("url", fileUrl(exchange, file)).put("duration", seconds(audioDir.resolve("files").resolve(file))));
        }
        send(exchange, 200, "application/json", new JSONObject().put("items", items).toString());
    }

    private static void file(HttpExchange exchange, Path audioDir) throws IOException {
        Path file = audioDir.resolve("files").resolve(exchange.getRequestURI().getPath().substring("/audio/files/".length())).normalize();
        if (!file.startsWith(audioDir.resolve("files")) || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", "not found");
            return;
        }
        byte[] bytes = Files.readAllBytes(file);
        exchange.getResponseHeaders().set("Content-Type", "audio/wav");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The length of a PCM WAV file in whole seconds, from its header. */
    private static long seconds(Path wav) throws IOException {
        byte[] header = new byte[44];
        try (var in = Files.newInputStream(wav)) {
            in.readNBytes(header, 0, 44);
        }
        long byteRate = (header[28] & 0xff) | (header[29] & 0xff) << 8 | (header[30] & 0xff) << 16 | (long) (header[31] & 0xff) << 24;
        return (Files.size(wav) - 44) / byteRate;
    }

    private static String fileUrl(HttpExchange exchange, String file) {
        return "http://" + exchange.getRequestHeaders().getFirst("Host") + "/audio/files/" + file;
    }

    private static JSONObject read(Path audioDir) throws IOException, JSONException {
        return new JSONObject(Files.readString(audioDir.resolve("podcasts.json")));
    }

    private static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
