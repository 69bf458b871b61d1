// Stand-in for the cloud-MLM REST server and the TeamApps build server: a JDK HttpServer answering
// from the JSON files of a data folder (members.json, config.json, markets.json, builds.json, store.json).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class MlmServer {

    /** Purchases and redemptions answer unpaid; only tests set this. */
    public static volatile boolean paid;

    interface Route {
        void handle(Call call) throws IOException;
    }

    record Session(JsonObject member, long expires) {
    }

    /** "METHOD /path" to handler. */
    final Map<String, Route> routes = new HashMap<>();
    final JsonArray members;
    final JsonObject config;
    final JsonArray markets;
    final JsonObject builds;
    final JsonObject store;
    /** Each sku's cost in credits (number_of_tokens). */
    final Map<String, Integer> creditCosts = new HashMap<>();
    final Map<String, Session> accessTokens = new ConcurrentHashMap<>();
    final Map<String, Session> refreshTokens = new ConcurrentHashMap<>();
    final Map<String, JsonObject> carts = new ConcurrentHashMap<>();
    final AtomicInteger cartIds = new AtomicInteger();
    HttpServer server;

    public MlmServer(Path data) throws IOException {
        members = read(data, "members.json").getAsJsonArray();
        config = read(data, "config.json").getAsJsonObject();
        markets = read(data, "markets.json").getAsJsonArray();
        builds = read(data, "builds.json").getAsJsonObject();
        store = read(data, "store.json").getAsJsonObject();
        JsonArray items = new JsonArray();
        items.addAll(read(data, "media/audios.json").getAsJsonArray());
        items.addAll(read(data, "media/videos.json").getAsJsonArray());
        items.addAll(read(data, "gifts.json").getAsJsonObject().getAsJsonArray("gifts"));
        items.addAll(read(data, "courses.json").getAsJsonObject().getAsJsonArray("courses"));
        for (JsonElement item : items) {
            creditCosts.put(item.getAsJsonObject().get("sku_id").getAsString(), item.getAsJsonObject().get("number_of_tokens").getAsInt());
        }
        routes.put("GET /markets", c -> c.json(200, flat(true, "", markets)));
        routes.put("GET /media-service/pre-login-keys", c -> c.json(200, envelope(true, "", config.get("pre_login_keys"))));
        routes.put("POST /oauth/login", this::login);
        routes.put("POST /oauth/token", this::refresh);
        routes.put("GET /media-service/latest-build", c -> c.json(200, latestBuild("status", build(c))));
        routes.put("GET /versioned_applications/latest_version", this::latestVersionTeamApps);
        routes.put("GET /media-service/show-build-notes", this::buildNotes);
        routes.put("GET /versioned_applications/show_build_notes", this::buildNotes);
        routes.put("GET /oauth/credit-report", this::creditReport);
        routes.put("GET /oauth/partners", this::partners);
        routes.put("POST /oauth/purchase/request", this::purchaseRequest);
        routes.put("POST /oauth/purchase/confirm", this::purchaseConfirm);
        routes.put("POST /oauth/credits/redeem", this::redeem);
        CourseRoutes.register(this, data);
        GiftRoutes.register(this, data);
        SmugmugRoutes.register(this, data);
        MediaRoutes.register(this, data);
        EventsMoreRoutes.register(this);
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            try {
                Call call = new Call(exchange);
                Route route = routes.get(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
                if (route == null) {
                    call.json(404, flat(false, "Not found", null));
                } else {
                    route.handle(call);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                exchange.sendResponseHeaders(500, -1);
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    void login(Call c) throws IOException {
        JsonObject client = config.getAsJsonObject("clients").getAsJsonObject(c.param("client_id"));
        if (client == null || !client.get("secret").getAsString().equals(c.param("client_secret"))) {
            c.json(401, envelope(false, "Unknown client", null));
            return;
        }
        JsonObject member = null;
        for (JsonElement m : members) {
            String user = c.param("username");
            if (m.getAsJsonObject().get("user_name").getAsString().equalsIgnoreCase(user) || m.getAsJsonObject().get("member_id").getAsString().equals(user)) {
                member = m.getAsJsonObject();
            }
        }
        if (member == null || !member.get("password").getAsString().equals(c.param("password"))) {
            c.json(401, envelope(false, "Invalid username or password", null));
            return;
        }
        JsonObject data = config.getAsJsonObject("login_keys").deepCopy();
        String refreshToken = UUID.randomUUID().toString();
        refreshTokens.put(refreshToken, new Session(member, System.currentTimeMillis() + config.get("refresh_token_seconds").getAsLong() * 1000));
        data.addProperty("refresh_token", refreshToken);
        addAccessToken(data, member);
        JsonObject user = new JsonObject();
        for (String key : new String[]{"member_id", "user_name", "first_name", "last_name"}) {
            user.add(key, member.get(key));
        }
        user.add("access_token", data.get("access_token"));
        JsonArray users = new JsonArray();
        users.add(user);
        data.add("users", users);
        c.json(200, envelope(true, "Login successful", data));
    }

    void refresh(Call c) throws IOException {
        Session session = refreshTokens.get(c.param("refresh_token"));
        if (!"refresh_token".equals(c.param("grant_type")) || session == null || session.expires() < System.currentTimeMillis()) {
            c.json(401, envelope(false, "Session expired, please log in again", null));
            return;
        }
        JsonObject data = new JsonObject();
        data.addProperty("refresh_token", c.param("refresh_token"));
        addAccessToken(data, session.member());
        c.json(200, envelope(true, "", data));
    }

    void addAccessToken(JsonObject data, JsonObject member) {
        String token = UUID.randomUUID().toString();
        long seconds = config.get("access_token_seconds").getAsLong();
        accessTokens.put(token, new Session(member, System.currentTimeMillis() + seconds * 1000));
        data.addProperty("access_token", token);
        data.addProperty("token_type", "Bearer");
        data.addProperty("expires_in", seconds);
    }

    /** The member of the request's access token (Authorization header or access_token parameter); null after a 401 answer. */
    JsonObject member(Call c) throws IOException {
        String token = c.exchange.getRequestHeaders().getFirst("Authorization");
        token = token == null ? c.param("access_token") : token.substring(token.lastIndexOf(' ') + 1);
        Session session = token == null ? null : accessTokens.get(token);
        if (session == null || session.expires() < System.currentTimeMillis()) {
            c.json(401, flat(false, "Session expired", null));
            return null;
        }
        return session.member();
    }

    JsonObject build(Call c) {
        return builds.getAsJsonObject(c.param("platform"));
    }

    JsonObject latestBuild(String flag, JsonObject build) {
        JsonObject data = new JsonObject();
        if (build != null) {
            for (String key : new String[]{"forced", "version", "url"}) {
                data.add(key, build.get(key));
            }
        }
        JsonObject json = new JsonObject();
        json.addProperty(flag, build != null);
        json.add("data", data);
        return json;
    }

    void latestVersionTeamApps(Call c) throws IOException {
        JsonObject json = latestBuild("success", build(c));
        JsonObject inner = new JsonObject();
        inner.add("versioned_application", json.get("data"));
        JsonObject outer = new JsonObject();
        outer.add("versioned_application", inner);
        json.add("data", outer);
        c.json(200, json);
    }

    void buildNotes(Call c) throws IOException {
        JsonObject build = build(c);
        String version = c.param("version");
        JsonElement notes = build == null ? null : build.getAsJsonObject("notes").get(version);
        c.send(200, "text/html", "<html><body><h1>Build notes " + version + "</h1><p>"
                + (notes == null ? "No notes for this version." : notes.getAsString()) + "</p></body></html>");
    }

    void creditReport(Call c) throws IOException {
        JsonObject member = member(c);
        if (member != null) {
            JsonObject data = new JsonObject();
            data.add("creddits", member.get("credits"));
            data.add("expiry", member.get("credits_expiry"));
            c.json(200, flat(true, "", data));
        }
    }

    void partners(Call c) throws IOException {
        JsonObject member = member(c);
        if (member != null) {
            c.json(200, flat(true, "", member.get("partners")));
        }
    }

    void purchaseRequest(Call c) throws IOException {
        JsonObject member = member(c);
        if (member == null) {
            return;
        }
        JsonElement price = store.getAsJsonObject("prices").get(c.param("sku"));
        if (price == null) {
            c.json(200, flat(false, "Unknown product", null));
            return;
        }
        int quantity = Integer.parseInt(c.param("quantity"));
        double subtotal = price.getAsDouble() * quantity;
        double tax = subtotal * store.get("tax_rate").getAsDouble();
        double shipping = store.get("shipping_fee").getAsDouble();
        double processing = store.get("processing_fee").getAsDouble();
        JsonObject cart = new JsonObject();
        cart.addProperty("cartId", "cart-" + cartIds.incrementAndGet());
        cart.addProperty("subtotal", money(subtotal));
        cart.addProperty("tax", money(tax));
        cart.addProperty("shippingFee", money(shipping));
        cart.addProperty("processingFee", money(processing));
        cart.addProperty("total", money(subtotal + tax + shipping + processing));
        JsonObject kept = cart.deepCopy();
        kept.add("member_id", member.get("member_id"));
        kept.addProperty("sku", c.param("sku"));
        kept.addProperty("quantity", quantity);
        carts.put(cart.get("cartId").getAsString(), kept);
        c.json(200, flat(true, "", cart));
    }

    void purchaseConfirm(Call c) throws IOException {
        JsonObject member = member(c);
        if (member == null) {
            return;
        }
        JsonObject cart = carts.get(c.param("cart_id"));
        if (cart == null || !cart.get("member_id").equals(member.get("member_id"))) {
            c.json(200, flat(false, "Unknown cart", messages("This order was not found.")));
        } else if (!paid) {
            c.json(200, flat(false, "Payment not completed", messages("Payment was not completed: no payment was made for this order.")));
        } else {
            carts.remove(c.param("cart_id"));
            addPurchase(member, cart.get("sku").getAsString(), cart.get("quantity").getAsInt());
            c.json(200, flat(true, "Purchase complete", messages("Thank you, your purchase is complete.")));
        }
    }

    void redeem(Call c) throws IOException {
        JsonObject member = member(c);
        if (member == null) {
            return;
        }
        Integer cost = creditCosts.get(c.param("sku"));
        if (cost == null) {
            c.json(200, flat(false, "Unknown product", null));
            return;
        }
        int quantity = Integer.parseInt(c.param("quantity"));
        int credits = member.get("credits").getAsInt();
        if (credits < cost * quantity) {
            c.json(200, flat(false, "Not enough credits", null));
        } else if (!paid) {
            c.json(200, flat(false, "Redemption not completed: the credits were not applied", null));
        } else {
            member.addProperty("credits", credits - cost * quantity);
            addPurchase(member, c.param("sku"), quantity);
            c.json(200, flat(true, "Redeemed", null));
        }
    }

    void addPurchase(JsonObject member, String sku, int quantity) {
        if (!member.has("purchases")) {
            member.add("purchases", new JsonObject());
        }
        JsonObject purchases = member.getAsJsonObject("purchases");
        purchases.addProperty(sku, (purchases.has(sku) ? purchases.get(sku).getAsInt() : 0) + quantity);
    }

    static JsonObject messages(String text) {
        JsonObject data = new JsonObject();
        data.addProperty("messages", text);
        return data;
    }

    static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    /** {"status","message","data"} as the legacy endpoints answer. */
    static JsonObject flat(boolean status, String message, JsonElement data) {
        JsonObject json = new JsonObject();
        json.addProperty("status", status);
        json.addProperty("message", message);
        if (data != null) {
            json.add("data", data);
        }
        return json;
    }

    /** {"response":{"status","message","data"}} as login, tokens and the Retrofit endpoints answer. */
    static JsonObject envelope(boolean status, String message, JsonElement data) {
        JsonObject json = new JsonObject();
        json.add("response", flat(status, message, data));
        return json;
    }

    static JsonElement read(Path data, String name) throws IOException {
        return JsonParser.parseString(Files.readString(data.resolve(name)));
    }

    /** One request: its query and form parameters, and the answer. */
    static class Call {
        final HttpExchange exchange;
        final Map<String, String> params = new HashMap<>();

        Call(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            parse(exchange.getRequestURI().getRawQuery());
            parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        }

        void parse(String form) {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }

        String param(String name) {
            return params.get(name);
        }

        void json(int code, JsonElement body) throws IOException {
            send(code, "application/json", body.toString());
        }

        void send(int code, String type, String body) throws IOException {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
            exchange.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
