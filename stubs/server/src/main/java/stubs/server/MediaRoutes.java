// Stand-in for the cloud-MLM media endpoints (media-service/content, attributes, favorites,
// playlists) and the ibo-recommendations endpoint of the Retrofit APIService, over <data>/media:
// audios.json, videos.json, attributes.json, recommendations.json, and library.json (each member's
// starting favourites and playlists, which the calls then change). An item is purchased when it is
// free or the member's purchases hold its sku.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

class MediaRoutes {

    interface Action {
        String run(JsonObject library, JsonObject out);
    }

    final MlmServer server;
    final JsonArray audios;
    final JsonArray videos;
    final JsonObject attributes;
    final JsonObject recommendations;
    final JsonObject libraries;

    MediaRoutes(MlmServer server, Path data) throws IOException {
        this.server = server;
        audios = MlmServer.read(data, "media/audios.json").getAsJsonArray();
        videos = MlmServer.read(data, "media/videos.json").getAsJsonArray();
        attributes = MlmServer.read(data, "media/attributes.json").getAsJsonObject();
        recommendations = MlmServer.read(data, "media/recommendations.json").getAsJsonObject();
        libraries = MlmServer.read(data, "media/library.json").getAsJsonObject();
    }

    static void register(MlmServer server, Path data) throws IOException {
        new MediaRoutes(server, data).register();
    }

    void register() {
        for (JsonArray list : Arrays.asList(audios, videos)) {
            for (JsonElement item : list) {
                server.store.getAsJsonObject("prices").add(item.getAsJsonObject().get("sku_id").getAsString(), item.getAsJsonObject().get("content_price"));
            }
        }
        server.routes.put("GET /media-service/content", c -> {
            JsonObject member = server.member(c);
            if (member != null) {
                JsonArray favorites = library(member).getAsJsonArray("favorites");
                JsonArray list = new JsonArray();
                for (JsonElement item : "video".equals(c.param("content_type")) ? videos : audios) {
                    JsonObject copy = item.getAsJsonObject().deepCopy();
                    JsonObject purchases = member.getAsJsonObject("purchases");
                    copy.addProperty("is_purchased", "1".equals(copy.get("publish_free").getAsString())
                            || (purchases != null && purchases.has(copy.get("sku_id").getAsString())));
                    copy.addProperty("is_favourite", favorites.contains(copy.get("nid")));
                    list.add(copy);
                }
                c.json(200, MlmServer.flat(true, "", list));
            }
        });
        server.routes.put("GET /media-service/attributes", c -> {
            if (server.member(c) != null) {
                JsonElement list = attributes.get(c.param("content_type"));
                c.json(200, MlmServer.envelope(list != null, list != null ? "" : "Unknown content type", list == null ? new JsonArray() : list));
            }
        });
        server.routes.put("GET /media-service/favorites", c -> call(c, (library, out) -> {
            JsonArray list = new JsonArray();
            for (JsonElement nid : library.getAsJsonArray("favorites")) {
                JsonObject item = item(nid.getAsString());
                JsonObject favorite = new JsonObject();
                favorite.add("nid", nid);
                favorite.add("sku_id", item.get("sku_id"));
                favorite.addProperty("content_type", videos.contains(item) ? "video" : "audio");
                list.add(favorite);
            }
            out.add("data", list);
            return null;
        }));
        server.routes.put("POST /media-service/favorites/add", c -> call(c, (library, out) -> {
            JsonArray favorites = library.getAsJsonArray("favorites");
            if (item(c.param("nid")) == null) {
                return "This content was not found.";
            }
            if (!favorites.contains(item(c.param("nid")).get("nid"))) {
                favorites.add(c.param("nid"));
            }
            return null;
        }));
        server.routes.put("POST /media-service/favorites/remove", c -> call(c, (library, out) ->
                library.getAsJsonArray("favorites").remove(new JsonPrimitive(String.valueOf(c.param("nid"))))
                        ? null : "This content is not a favourite."));
        server.routes.put("GET /media-service/playlists", c -> call(c, (library, out) -> {
            JsonArray list = new JsonArray();
            for (JsonElement p : library.getAsJsonArray("playlists")) {
                JsonObject playlist = new JsonObject();
                playlist.add("playlist_id", p.getAsJsonObject().get("playlist_id"));
                playlist.add("playlist_name", p.getAsJsonObject().get("playlist_name"));
                playlist.addProperty("count", p.getAsJsonObject().getAsJsonArray("items").size());
                list.add(playlist);
            }
            out.add("data", list);
            return null;
        }));
        server.routes.put("GET /media-service/playlists/items", c -> call(c, (library, out) -> {
            JsonObject playlist = playlist(library, c.param("playlist_id"));
            if (playlist == null) {
                return "This playlist was not found.";
            }
            JsonArray list = new JsonArray();
            JsonArray items = playlist.getAsJsonArray("items");
            for (int i = 0; i < items.size(); i++) {
                JsonObject item = new JsonObject();
                item.add("nid", items.get(i));
                item.add("sku_id", item(items.get(i).getAsString()).get("sku_id"));
                item.addProperty("sort_order", String.valueOf(i));
                list.add(item);
            }
            out.add("data", list);
            return null;
        }));
        server.routes.put("POST /media-service/playlists/create", c -> call(c, (library, out) -> {
            String name = c.param("playlist_name") == null ? "" : c.param("playlist_name").trim();
            if (name.isEmpty()) {
                return "Please enter a playlist name.";
            }
            int id = 0;
            for (JsonElement p : library.getAsJsonArray("playlists")) {
                if (p.getAsJsonObject().get("playlist_name").getAsString().equalsIgnoreCase(name)) {
                    out.addProperty("code", "duplicate");
                    return "A playlist with this name already exists.";
                }
                id = Math.max(id, p.getAsJsonObject().get("playlist_id").getAsInt());
            }
            JsonObject playlist = new JsonObject();
            playlist.addProperty("playlist_id", id + 1);
            playlist.addProperty("playlist_name", name);
            playlist.add("items", new JsonArray());
            library.getAsJsonArray("playlists").add(playlist);
            JsonObject data = new JsonObject();
            data.addProperty("playlist_id", id + 1);
            out.add("data", data);
            return null;
        }));
        playlistRoute("update", (playlist, c) -> {
            playlist.addProperty("playlist_name", c.param("playlist_name"));
            return null;
        });
        server.routes.put("POST /media-service/playlists/delete", c -> call(c, (library, out) ->
                library.getAsJsonArray("playlists").remove(playlist(library, c.param("playlist_id"))) ? null : "This playlist was not found."));
        playlistRoute("add-item", (playlist, c) -> {
            JsonObject item = item(c.param("nid"));
            if (item == null || !audios.contains(item)) {
                return "This audio was not found.";
            }
            if (playlist.getAsJsonArray("items").contains(item.get("nid"))) {
                return "This audio is already in the playlist.";
            }
            playlist.getAsJsonArray("items").add(item.get("nid"));
            return null;
        });
        playlistRoute("remove-item", (playlist, c) -> playlist.getAsJsonArray("items")
                .remove(new JsonPrimitive(String.valueOf(c.param("nid")))) ? null : "This audio is not in the playlist.");
        playlistRoute("sort", (playlist, c) -> {
            JsonArray items = playlist.getAsJsonArray("items");
            List<String> skus = Arrays.asList(String.valueOf(c.param("skus")).split(","));
            JsonArray sorted = new JsonArray();
            for (String sku : skus) {
                for (JsonElement nid : items) {
                    if (item(nid.getAsString()).get("sku_id").getAsString().equals(sku)) {
                        sorted.add(nid);
                    }
                }
            }
            if (sorted.size() != items.size()) {
                return "The new order does not hold the playlist's items.";
            }
            playlist.add("items", sorted);
            return null;
        });
        for (JsonElement m : server.members) {
            String id = m.getAsJsonObject().get("member_id").getAsString();
            server.routes.put("GET /user/" + id + "/ibo-recommendations", c -> {
                if (server.member(c) != null) {
                    JsonArray list = new JsonArray();
                    JsonArray all = recommendations.getAsJsonArray(id);
                    for (JsonElement r : all == null ? new JsonArray() : all) {
                        if (r.getAsJsonObject().get("content_type").getAsString().equals(c.param("content_type"))) {
                            list.add(r);
                        }
                    }
                    c.json(200, MlmServer.envelope(true, "", list));
                }
            });
        }
    }

    interface PlaylistAction {
        String run(JsonObject playlist, MlmServer.Call call);
    }

    void playlistRoute(String action, PlaylistAction work) {
        server.routes.put("POST /media-service/playlists/" + action, c -> call(c, (library, out) -> {
            JsonObject playlist = playlist(library, c.param("playlist_id"));
            return playlist == null ? "This playlist was not found." : work.run(playlist, c);
        }));
    }

    /** Runs the action on the member's library; an error text answers status false with it. */
    void call(MlmServer.Call c, Action action) throws IOException {
        JsonObject member = server.member(c);
        if (member != null) {
            JsonObject library = library(member);
            JsonObject out = new JsonObject();
            String error;
            synchronized (library) {
                error = action.run(library, out);
            }
            JsonObject json = MlmServer.flat(error == null, error == null ? "Done" : error, out.get("data"));
            if (out.has("code")) {
                json.add("code", out.get("code"));
            }
            c.json(200, json);
        }
    }

    synchronized JsonObject library(JsonObject member) {
        String id = member.get("member_id").getAsString();
        if (!libraries.has(id)) {
            JsonObject library = new JsonObject();
            library.add("favorites", new JsonArray());
            library.add("playlists", new JsonArray());
            libraries.add(id, library);
        }
        return libraries.getAsJsonObject(id);
    }

    JsonObject item(String nid) {
        for (JsonArray list : Arrays.asList(audios, videos)) {
            for (JsonElement item : list) {
                if (item.getAsJsonObject().get("nid").getAsString().equals(nid)) {
                    return item.getAsJsonObject();
                }
            }
        }
        return null;
    }

    static JsonObject playlist(JsonObject library, String id) {
        for (JsonElement p : library.getAsJsonArray("playlists")) {
            if (p.getAsJsonObject().get("playlist_id").getAsString().equals(id)) {
                return p.getAsJsonObject();
            }
        }
        return null;
    }
}
