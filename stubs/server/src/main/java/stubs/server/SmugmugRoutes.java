// Stand-in for the SmugMug API v2: the app's user (login key smugmug_nick), its node tree and album
// images, built from <data>/smugmug (a folder holding folders is a Folder node, one holding images
// an Album; an optional description.txt describes it), and the images themselves under /photos/.
// API calls must be OAuth 1.0 HMAC-SHA1 signed with the login's smugmug_api_key and the keys of
// the document bucket's smugmug_keys.json.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.List;
import java.util.stream.Stream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

class SmugmugRoutes {

    final MlmServer server;
    final JsonObject keys;
    final String consumerKey;
    int ids;

    SmugmugRoutes(MlmServer server, Path data) throws IOException {
        this.server = server;
        JsonObject login = server.config.getAsJsonObject("login_keys");
        keys = MlmServer.read(data, "s3/" + login.get("doc_bucket").getAsString() + "/smugmug_keys.json").getAsJsonObject();
        consumerKey = login.get("smugmug_api_key").getAsString();
        JsonObject user = new JsonObject();
        user.add("Uris", uris("Node", "/api/v2/node/" + node(data.resolve("smugmug"), null, null)));
        api("/api/v2/user/" + login.get("smugmug_nick").getAsString(), "User", user, null);
    }

    static void register(MlmServer server, Path data) throws IOException {
        new SmugmugRoutes(server, data);
    }

    /**
     * Registers a folder's or album's routes; gives its node id and adds its Node object (with its
     * highlight image) to the parent's children and expansions.
     */
    String node(Path dir, JsonArray siblings, JsonObject siblingExpansions) throws IOException {
        String id = "n" + ++ids;
        List<Path> entries;
        try (Stream<Path> list = Files.list(dir)) {
            entries = list.sorted().toList();
        }
        List<Path> images = entries.stream().filter(p -> p.toString().endsWith(".png")).toList();
        JsonObject node = new JsonObject();
        node.addProperty("NodeID", id);
        node.addProperty("Name", dir.getFileName().toString());
        Path about = dir.resolve("description.txt");
        node.addProperty("Description", Files.exists(about) ? Files.readString(about).trim() : "");
        node.addProperty("Privacy", "Public");
        String highlight;
        if (images.isEmpty()) {
            JsonArray children = new JsonArray();
            JsonObject expansions = new JsonObject();
            for (Path sub : entries) {
                if (Files.isDirectory(sub)) {
                    node(sub, children, expansions);
                }
            }
            node.addProperty("Type", "Folder");
            node.addProperty("HasChildren", !children.isEmpty());
            node.add("Uris", uris("Node", "/api/v2/node/" + id + "!children"));
            api("/api/v2/node/" + id + "!children", "Node", children, expansions);
            highlight = expansions.size() == 0 ? null : expansions.entrySet().iterator().next().getValue().getAsJsonObject()
                    .getAsJsonObject("Image").get("ThumbnailUrl").getAsString();
        } else {
            String album = "a" + ids;
            JsonArray albumImages = new JsonArray();
            JsonObject expansions = new JsonObject();
            for (Path file : images) {
                String key = "i" + ++ids;
                String url = "{host}/photos/" + key + ".png";
                String sizes = "/api/v2/image/" + key + "-0!sizes";
                JsonObject image = new JsonObject();
                image.addProperty("ImageKey", key);
                image.addProperty("ThumbnailUrl", url);
                image.add("Uris", uris("ImageSizes", sizes));
                albumImages.add(image);
                JsonObject size = new JsonObject();
                size.addProperty("LargeImageUrl", url);
                JsonObject holder = new JsonObject();
                holder.add("ImageSizes", size);
                expansions.add(sizes, holder);
                server.routes.put("GET /photos/" + key + ".png", c -> send(c.exchange, Files.readAllBytes(file)));
            }
            node.addProperty("Type", "Album");
            node.addProperty("HasChildren", false);
            node.add("Uris", uris("Album", "/api/v2/album/" + album));
            api("/api/v2/album/" + album + "!images", "AlbumImage", albumImages, expansions);
            highlight = albumImages.get(0).getAsJsonObject().get("ThumbnailUrl").getAsString();
        }
        if (siblings != null) {
            siblings.add(node);
            if (highlight != null) {
                JsonObject thumbnail = new JsonObject();
                thumbnail.addProperty("ThumbnailUrl", highlight);
                JsonObject image = new JsonObject();
                image.add("Image", thumbnail);
                siblingExpansions.add("/api/v2/highlight/node/" + id, image);
            }
        }
        return id;
    }

    static JsonObject uris(String name, String uri) {
        JsonObject link = new JsonObject();
        link.addProperty("Uri", uri);
        JsonObject uris = new JsonObject();
        uris.add(name, link);
        return uris;
    }

    /**
     * A signed GET answering {"Response": {name: value}, "Expansions": expansions}, image URLs on
     * the request's host; an unsigned or wrongly signed one gets 401.
     */
    void api(String path, String name, JsonElement value, JsonObject expansions) {
        JsonObject response = new JsonObject();
        response.add(name, value);
        JsonObject json = new JsonObject();
        json.add("Response", response);
        if (expansions != null) {
            json.add("Expansions", expansions);
        }
        server.routes.put("GET " + path, c -> {
            String host = "http://" + c.exchange.getRequestHeaders().getFirst("Host");
            if (signed(c, host + path)) {
                c.send(200, "application/json", json.toString().replace("{host}", host));
            } else {
                JsonObject error = new JsonObject();
                error.addProperty("Code", 401);
                error.addProperty("Message", "oauth_problem=signature_invalid");
                c.json(401, error);
            }
        });
    }

    /**
     * The signature covers "GET&" + the encoded URL + "&" + the encoded query before
     * oauth_signature, keyed with the consumer secret and the token secret.
     */
    boolean signed(MlmServer.Call c, String url) {
        String query = c.exchange.getRequestURI().getRawQuery();
        // The signature is only found when it follows another parameter as "&oauth_signature=",
        // and only query parameters are read. OAuth 1.0 (RFC 5849) also accepts the parameters in
        // an Authorization header, and it drops oauth_signature from the signed parameters
        // wherever it appears.
        int end = query == null ? -1 : query.indexOf("&oauth_signature=");
        if (end < 0 || !consumerKey.equals(c.param("oauth_consumer_key")) || !keys.get("oauth_token").getAsString().equals(c.param("oauth_token"))) {
            return false;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec((keys.get("smugmug_api_secret").getAsString() + "&" + keys.get("oauth_token_secret").getAsString())
                    .getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            // The base string takes the raw query text in the order it was sent, cut before the
            // signature. The OAuth 1.0 standard instead decodes the parameters, sorts them by name
            // and then value, and encodes them again, so a request whose parameters are not
            // already in that order fails here but would be accepted under the standard.
            String base = "GET&" + URLEncoder.encode(url, StandardCharsets.UTF_8) + "&" + URLEncoder.encode(query.substring(0, end), StandardCharsets.UTF_8);
            return Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes(StandardCharsets.UTF_8))).equals(c.param("oauth_signature"));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static void send(HttpExchange exchange, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
