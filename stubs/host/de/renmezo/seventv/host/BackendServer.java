// Stand-in for the content backend (shows, videos, providers, EPG, stream sources, config, images): a local HTTP server over backend.json.
package de.renmezo.seventv.host;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

/**
 * Serves the data of backend.json (beside this class) on 127.0.0.1 with the filtering, search,
 * sorting and limits the app's repositories ask for:
 * /api/... (repositories), /mds/clips/{clipId} and /mds/live/{streamId} (stream sources),
 * /config/content.json, /config/vmap.txt and /images/* (one grey placeholder PNG).
 * Dates in the file are relative: a video's "daysAgo" and "time" give its airdate (on every
 * channel of "airedOn"), and the "epg" entries repeat from local midnight, one after the other.
 */
public class BackendServer {
    private final ObjectMapper mapper = new ObjectMapper();
    private final JsonNode data;
    private final int port;
    private final byte[] png;
    private HttpServer server;

    public BackendServer() {
        this(18080);
    }

    /** port 0 picks a free port; getPort() tells which after start(). */
    public BackendServer(int port) {
        this.port = port;
        try (InputStream in = BackendServer.class.getResourceAsStream("backend.json")) {
            data = mapper.readTree(in);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            BufferedImage image = new BufferedImage(32, 18, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 32; x++) {
                for (int y = 0; y < 18; y++) {
                    image.setRGB(x, y, 0x808890);
                }
            }
            ImageIO.write(image, "png", out);
            png = out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private String base() {
        return "http://127.0.0.1:" + getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(decode(parts[0]), parts.length > 1 ? decode(parts[1]) : "");
        }
        Object body;
        try {
            if (path.startsWith("/images/")) {
                send(exchange, 200, "image/png", png);
                return;
            } else if (path.equals("/config/vmap.txt")) {
                send(exchange, 200, "text/plain", data.at("/config/vmap").asText().getBytes(StandardCharsets.UTF_8));
                return;
            } else if (path.equals("/config/content.json")) {
                body = mapper.createObjectNode().put("trackingProperty", data.at("/config/trackingProperty").asText());
            } else if (path.startsWith("/mds/")) {
                body = stream(path.substring(5), query);
            } else if (path.startsWith("/api/")) {
                body = api(path.substring(5).split("/"), query);
            } else {
                body = null;
            }
            if (body == null) {
                throw new Status(404);
            }
        } catch (Status status) {
            send(exchange, status.code, "text/plain", ("HTTP " + status.code).getBytes(StandardCharsets.UTF_8));
            return;
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "application/json; charset=utf-8", mapper.writeValueAsBytes(body));
    }

    private Object api(String[] path, Map<String, String> query) {
        String section = path[0];
        String name = path.length > 1 ? decode(path[1]) : null;
        if (section.equals("providers") && name == null) {
            return data.get("providers");
        } else if (section.equals("providers") && path.length == 3 && path[2].equals("shows")) {
            JsonNode provider = find(data.get("providers"), "id", name);
            return provider == null ? null : ((ObjectNode) provider.deepCopy())
                    .set("tvShows", list(shows().filter(s -> name.equals(s.path("provider").asText()))));
        } else if (section.equals("shows") && name == null) {
            return list(shows().filter(s -> contains(s, "title", query.get("q"))));
        } else if (section.equals("shows") && name.equals("popular")) {
            return list(popular(shows()));
        } else if (section.equals("shows") && name.equals("a-z")) {
            return shows().collect(Collectors.groupingBy(s -> s.get("title").asText().substring(0, 1).toUpperCase(),
                    TreeMap::new, Collectors.toList()));
        } else if (section.equals("shows")) {
            return shows().filter(s -> name.equals(s.get("id").asText())).findFirst().orElse(null);
        } else if (section.equals("epg") && "current".equals(name)) {
            return currentEpgEntry();
        } else if (section.equals("videos") && name == null) {
            return list(limit(videos(query), query));
        } else if (section.equals("videos") && name.equals("highlights")) {
            return list(videos(query).filter(v -> v.path("highlight").asBoolean()));
        } else if (section.equals("videos") && name.equals("popular")) {
            return list(limit(popular(videos(query)), query));
        } else if (section.equals("videos") && name.equals("latest")) {
            return list(limit(videos(query).sorted(latest()), query));
        } else if (section.equals("videos")) {
            return videos(query).filter(v -> name.equals(v.get("clipId").asText())).findFirst().orElse(null);
        }
        return null;
    }

    /** The videos matching the query's filters (q, tvShowId, subType, channel airdates from/to, sort). */
    private Stream<ObjectNode> videos(Map<String, String> query) {
        Stream<ObjectNode> videos = stream(data.get("videos")).map(this::video)
                .filter(v -> contains(v, "title", query.get("q")) || contains(v, "tvShowTitle", query.get("q")))
                .filter(v -> !query.containsKey("tvShowId") || query.get("tvShowId").equals(v.path("tvShowId").asText()))
                .filter(v -> !query.containsKey("subType") || query.get("subType").equals(v.path("subType").asText()));
        if ("airdate".equals(query.get("type"))) {
            long from = epochSeconds(LocalDate.parse(query.get("from")), LocalTime.MIDNIGHT);
            long to = epochSeconds(LocalDate.parse(query.get("to")).plusDays(1), LocalTime.MIDNIGHT);
            Predicate<JsonNode> inRange = a -> a.get("brand").asText().equals(query.get("channel"))
                    && a.get("date").asLong() >= from && a.get("date").asLong() < to;
            videos = videos.filter(v -> stream(v.at("/episode/airdates")).anyMatch(inRange)).sorted(latest());
        }
        return "latest".equals(query.get("sort")) ? videos.sorted(latest()) : videos;
    }

    /** A video of the file as the app reads it: show title, provider, images and airdates filled in. */
    private ObjectNode video(JsonNode source) {
        ObjectNode video = source.deepCopy();
        JsonNode show = find(data.get("shows"), "id", source.get("tvShowId").asText());
        video.put("tvShowTitle", show.get("title").asText());
        video.put("provider", show.get("provider").asText());
        video.put("copyright", show.get("provider").asText());
        video.set("image", image(source.get("id").asText()));
        long date = epochSeconds(LocalDate.now().minusDays(source.get("daysAgo").asLong()),
                LocalTime.parse(source.get("time").asText()));
        video.put("date", date);
        if (source.has("airedOn")) {
            ArrayNode airdates = video.putObject("episode").putArray("airdates");
            source.get("airedOn").forEach(brand -> airdates.addObject().put("brand", brand.asText()).put("date", date));
        }
        return video;
    }

    private Stream<ObjectNode> shows() {
        return stream(data.get("shows")).map(source -> {
            ObjectNode show = source.deepCopy();
            show.set("image", image(source.get("image").asText()));
            show.set("imageCover", image(source.get("imageCover").asText()));
            return show;
        });
    }

    /** The programme running now, in a schedule that starts at local midnight and repeats. */
    private ObjectNode currentEpgEntry() {
        long now = System.currentTimeMillis() / 1000;
        long start = epochSeconds(LocalDate.now(), LocalTime.MIDNIGHT);
        while (true) {
            for (JsonNode source : data.get("epg")) {
                long end = start + source.get("minutes").asLong() * 60;
                if (now < end) {
                    ObjectNode entry = source.deepCopy();
                    entry.put("id", source.get("id").asText() + "-" + start);
                    entry.put("startTime", start).put("endTime", end);
                    entry.set("image", image(source.get("image").asText()));
                    return entry;
                }
                start = end;
            }
        }
    }

    /** Stream sources of a clip (clips/{clipId}) or of the live channel (live/{streamId}). */
    private ObjectNode stream(String path, Map<String, String> query) {
        if (query.get("token") == null || query.get("client") == null) {
            throw new Status(401);
        }
        String id = decode(path.substring(path.indexOf('/') + 1));
        ObjectNode result = mapper.createObjectNode();
        if (path.startsWith("live/") && find(data.get("liveStreams"), null, id) != null) {
            return result.put("streamUrl", base() + "/streams/live/" + id + ".mpd")
                    .put("licenseUrl", base() + "/drm/license").put("token", "live-" + id);
        }
        JsonNode video = path.startsWith("clips/") ? find(data.get("videos"), "clipId", id) : null;
        if (video == null) {
            return null;
        }
        result.putObject("sources").put("6", base() + "/streams/" + id + ".m3u8").put("14", base() + "/streams/" + id + ".mpd");
        if (video.path("drm").asBoolean()) {
            result.putObject("drm").put("licenseUrl", base() + "/drm/license").put("token", "drm-" + id);
        }
        return result;
    }

    private ObjectNode image(String name) {
        return mapper.createObjectNode()
                .put("small", base() + "/images/" + name + "_small.png")
                .put("large", base() + "/images/" + name + "_large.png")
                .put("original", base() + "/images/" + name + ".png");
    }

    private static Stream<ObjectNode> popular(Stream<ObjectNode> items) {
        return items.filter(i -> i.path("popularity").asInt() > 0)
                .sorted(Comparator.comparingInt((ObjectNode i) -> i.get("popularity").asInt()).reversed());
    }

    private static Comparator<ObjectNode> latest() {
        return Comparator.comparingLong((ObjectNode v) -> v.get("date").asLong()).reversed();
    }

    private static Stream<ObjectNode> limit(Stream<ObjectNode> items, Map<String, String> query) {
        return query.containsKey("limit") ? items.limit(Long.parseLong(query.get("limit"))) : items;
    }

    private static boolean contains(JsonNode item, String field, String text) {
        return text == null || item.path(field).asText().toLowerCase().contains(text.toLowerCase());
    }

    /** The element whose field (or, for field null, whose own text) equals value. */
    private static JsonNode find(JsonNode array, String field, String value) {
        return stream(array).filter(i -> value.equals((field == null ? i : i.path(field)).asText())).findFirst().orElse(null);
    }

    private static Stream<JsonNode> stream(JsonNode array) {
        List<JsonNode> items = new ArrayList<>();
        array.forEach(items::add);
        return items.stream();
    }

    private static ArrayNode list(Stream<? extends JsonNode> items) {
        return JsonNodeFactory.instance.arrayNode().addAll(items.collect(Collectors.toList()));
    }

    private static long epochSeconds(LocalDate date, LocalTime time) {
        return date.atTime(time).atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Ends a request with an HTTP error status. */
    private static class Status extends RuntimeException {
        final int code;

        Status(int code) {
            this.code = code;
        }
    }
}
