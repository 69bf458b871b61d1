// Routes of the events and More screens for MlmServer: the member's barcode (the membership card,
// a Code 39 image drawn from the member id) and feedback, which is kept in `feedback`.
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
import java.util.Locale;

import javax.imageio.ImageIO;

class EventsMoreRoutes {

    /** Feedback received: {member_id, feedback, device, os_version, received}. */
    static final JsonArray feedback = new JsonArray();

    static final String CODE39_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. *";
    /** Per character, 9 elements (bar, space, ...), most significant bit first; 1 = wide. */
    static final int[] CODE39 = {0x034, 0x121, 0x061, 0x160, 0x031, 0x130, 0x070, 0x025, 0x124, 0x064,
            0x109, 0x049, 0x148, 0x019, 0x118, 0x058, 0x00D, 0x10C, 0x04C, 0x01C,
            0x103, 0x043, 0x142, 0x013, 0x112, 0x052, 0x007, 0x106, 0x046, 0x016,
            0x181, 0x0C1, 0x1C0, 0x091, 0x190, 0x0D0, 0x085, 0x184, 0x0C4, 0x094};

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

    /** The member id as a Code 39 PNG: narrow 2 px, wide 5 px, 80 px high, 20 px quiet zones. */
    static void barcodeImage(MlmServer.Call c) throws IOException {
        List<Integer> widths = new ArrayList<>();
        for (char ch : ("*" + c.param("member_id").toUpperCase(Locale.ROOT) + "*").toCharArray()) {
            int code = CODE39[CODE39_CHARS.indexOf(ch)];
            for (int i = 8; i >= 0; i--) {
                widths.add((code >> i & 1) == 1 ? 5 : 2);
            }
            widths.add(2);
        }
        int width = 40 + widths.stream().mapToInt(Integer::intValue).sum();
        BufferedImage image = new BufferedImage(width, 80, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, 80);
        g.setColor(Color.BLACK);
        int x = 20;
        for (int i = 0; i < widths.size(); i++) {
            if (i % 10 % 2 == 0) {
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
