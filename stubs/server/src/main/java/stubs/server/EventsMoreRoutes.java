// Routes of the events and More screens for MlmServer: the member's barcode (the membership card,
// a Code 128 image drawn from the member id) and feedback, which is kept in `feedback`.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

class EventsMoreRoutes {

    /** Feedback received: {member_id, feedback, device, os_version, received}. */
    static final JsonArray feedback = new JsonArray();

    /** Code 128 symbols by value (104 = start B, 106 = stop): widths of bar, space, bar, ... in modules. */
    static final String[] CODE128 = ("212222 222122 222221 121223 121322 131222 122213 122312 132212 221213 "
            + "221312 231212 112232 122132 122231 113222 123122 123221 223211 221132 221231 213212 223112 312131 "
            + "311222 321122 321221 312212 322112 322211 212123 212321 232121 111323 131123 131321 112313 132113 "
            + "132311 211313 231113 231311 112133 112331 132131 113123 113321 133121 313121 211331 231131 213113 "
            + "213311 213131 311123 311321 331121 312113 312311 332111 314111 221411 431111 111224 111422 121124 "
            + "121421 141122 141221 112214 112412 122114 122411 142112 142211 241211 221114 413111 241112 134111 "
            + "111242 121142 121241 114212 124112 124211 411212 421112 421211 212141 214121 412121 111143 111341 "
            + "131141 114113 114311 411113 411311 113141 114131 311141 411131 211412 211214 211232 2331112").split(" ");

    static void register(MlmServer server) {
        server.routes.put("GET /oauth/barcode", c -> barcode(server, c));
        server.routes.put("GET /barcode", EventsMoreRoutes::barcodeImage);
        server.routes.put("POST /oauth/feedback", c -> feedback(server, c));
    }

    /** {"data": the URL of the member id's barcode image}. */
    static void barcode(MlmServer server, MlmServer.Call c) throws IOException {
        if (server.member(c) != null) {
            String url = "http://" + c.exchange.getRequestHeaders().getFirst("Host") + "/barcode?member_id="
                    + URLEncoder.encode(c.param("member_id"), StandardCharsets.UTF_8);
            c.json(200, MlmServer.flat(true, "", new JsonPrimitive(url)));
        }
    }

    /** The member id as a Code 128 (set B: any printable ASCII) PNG: 2 px modules, 80 px high, 20 px quiet zones. */
    static void barcodeImage(MlmServer.Call c) throws IOException {
        List<Integer> symbols = new ArrayList<>(List.of(104));
        int check = 104;
        for (char ch : c.param("member_id").toCharArray()) {
            symbols.add(ch - 32);
            check += (ch - 32) * (symbols.size() - 1); // value times position
        }
        symbols.add(check % 103);
        symbols.add(106);
        List<Integer> widths = new ArrayList<>();
        for (int symbol : symbols) {
            for (char w : CODE128[symbol].toCharArray()) {
                widths.add(2 * (w - '0'));
            }
        }
        int width = 40 + widths.stream().mapToInt(Integer::intValue).sum();
        BufferedImage image = new BufferedImage(width, 80, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, 80);
        g.setColor(Color.BLACK);
        int x = 20;
        for (int i = 0; i < widths.size(); i++) {
            if (i % 2 == 0) {
                g.fillRect(x, 0, widths.get(i), 80);
            }
            x += widths.get(i);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        c.exchange.getResponseHeaders().set("Content-Type", "image/png");
        c.exchange.sendResponseHeaders(200, png.size());
        try (OutputStream out = c.exchange.getResponseBody()) {
            png.writeTo(out);
        }
    }

    static void feedback(MlmServer server, MlmServer.Call c) throws IOException {
        JsonObject member = server.member(c);
        if (member == null) {
            return;
        }
        if (c.param("feedback") == null || c.param("feedback").isBlank()) {
            c.json(200, MlmServer.flat(false, "Please write your feedback.", null));
            return;
        }
        JsonObject entry = new JsonObject();
        entry.add("member_id", member.get("member_id"));
        for (String key : new String[]{"feedback", "device", "os_version"}) {
            entry.addProperty(key, c.param(key));
        }
        entry.addProperty("received", Instant.now().toString());
        synchronized (feedback) {
            feedback.add(entry);
        }
        c.json(200, MlmServer.flat(true, "Thank you for your feedback.", null));
    }
}
