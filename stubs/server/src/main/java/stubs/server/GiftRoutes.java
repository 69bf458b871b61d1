// Stand-in for the cloud-MLM gifting endpoints (oauth/gifting-app/*, prospect/receivedGifts/, member
// lookups for the gift recipient) and the gift-course and gifts-payment-details endpoints of the
// Retrofit APIService, over <data>/gifts.json and the courses of <data>/courses.json. A member's
// gifts left to send are the stock plus the member's purchases; sending one takes it from the
// sender and records it for the sender's given and the receiver's received lists.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.file.Path;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

class GiftRoutes {

    final MlmServer server;
    final JsonObject los;
    final JsonArray gifts;
    final JsonObject stock;
    final JsonArray sent;
    final JsonArray payments;
    final JsonArray courses;
    final JsonArray receivedCourses;

    GiftRoutes(MlmServer server, Path data) throws IOException {
        this.server = server;
        JsonObject json = MlmServer.read(data, "gifts.json").getAsJsonObject();
        los = json.getAsJsonObject("line_of_sponsorship");
        gifts = json.getAsJsonArray("gifts");
        stock = json.getAsJsonObject("stock");
        sent = json.getAsJsonArray("sent");
        payments = json.getAsJsonArray("payments");
        JsonObject courseData = MlmServer.read(data, "courses.json").getAsJsonObject();
        courses = courseData.getAsJsonArray("courses");
        receivedCourses = courseData.getAsJsonArray("received_gifts");
    }

    static void register(MlmServer server, Path data) throws IOException {
        new GiftRoutes(server, data).register();
    }

    void register() {
        Map<String, MlmServer.Route> routes = server.routes;
        for (JsonElement gift : gifts) {
            JsonObject g = gift.getAsJsonObject();
            server.store.getAsJsonObject("prices").add(g.get("sku_id").getAsString(), g.get("content_price"));
        }
        routes.put("GET /oauth/gifting-app/cmlm-get-all-published-gift-details", c -> answer(c, (m, out) -> out.add("data", gifts)));
        routes.put("GET /oauth/gifting-app/mlm-get-gifts-sent-quantity", c -> answer(c, (m, out) -> out.add("data", giftsLeft(m, false))));
        routes.put("GET /oauth/gifting-app/get-gifts-remaining-quantity", c -> answer(c, (m, out) -> {
            JsonObject left = new JsonObject();
            for (String sku : String.valueOf(c.param("skus")).split(",")) {
                left.addProperty(sku, quantity(m, sku));
            }
            out.add("data", left);
        }));
        routes.put("POST /oauth/gifting-app/mlm-send-gifts", c -> answer(c, (m, out) -> send(m, c.param("gifts"), out)));
        routes.put("GET /oauth/gifting-app/mlm-get-received-gifts", c -> answer(c, (m, out) -> out.add("data", records(m, false, false))));
        routes.put("GET /oauth/gifting-app/mlm-get-gifts-given", c -> answer(c, (m, out) -> out.add("data", records(m, true, false))));
        routes.put("GET /prospect/receivedGifts/", c -> answer(c, (m, out) -> {
            JsonArray received = records(m, false, true);
            out.add("receivedGiftAudio", section(received, "GiftProsMP3"));
            out.add("receivedGiftVideos", section(received, "GiftProsVideo"));
        }));
        routes.put("GET /oauth/gifting-app/prospect-gift-courses", c -> answer(c, (m, out) -> out.add("data", giftCourses())));
        routes.put("GET /oauth/users/downline-check", c -> answer(c, (m, out) -> {
            JsonObject data = new JsonObject();
            data.addProperty("is_in_los", inLos(m, c.param("member_id")));
            out.add("data", data);
        }));
        routes.put("GET /oauth/users/name", c -> answer(c, (m, out) -> {
            JsonObject member = member(c.param("member_id"));
            if (member == null) {
                out.addProperty("status", false);
                out.addProperty("message", "No member with id " + c.param("member_id"));
            } else {
                out.add("data", names(member));
            }
        }));
        routes.put("GET /oauth/users/group-members", c -> answer(c, (m, out) -> {
            JsonArray group = los.has(id(m)) ? los.getAsJsonArray(id(m)) : new JsonArray();
            int size = Integer.parseInt(c.param("page_size"));
            int from = (Integer.parseInt(c.param("page_index")) - 1) * size;
            JsonArray page = new JsonArray();
            for (int i = Math.max(from, 0); i < group.size() && i < from + size; i++) {
                page.add(names(member(group.get(i).getAsString())));
            }
            out.add("data", page);
        }));
        for (JsonElement m : server.members) {
            String id = id(m.getAsJsonObject());
            routes.put("GET /users/" + id + "/member-gift-courses", c -> retrofit(c, () -> {
                JsonObject data = new JsonObject();
                data.add("courses", giftCourses());
                return data;
            }));
            routes.put("GET /users/" + id + "/purchased-gift-courses", c -> retrofit(c, () -> {
                JsonObject data = new JsonObject();
                data.add("courses", giftsLeft(member(id), true));
                return data;
            }));
            routes.put("GET /users/" + id + "/sent-gift-courses", c -> retrofit(c, () -> coursesGiven(id)));
            routes.put("GET /users/" + id + "/received-gift-courses", c -> retrofit(c, () -> coursesReceived(id)));
            routes.put("GET /users/" + id + "/gifts-payment-details", c -> retrofit(c, () -> payments(id, c)));
        }
    }

    interface Answer {
        void fill(JsonObject member, JsonObject out);
    }

    interface Data {
        JsonElement get();
    }

    /** A legacy answer {"status","message",...} for the member of the access token. */
    void answer(MlmServer.Call c, Answer answer) throws IOException {
        JsonObject member = server.member(c);
        if (member != null) {
            JsonObject out = MlmServer.flat(true, "", null);
            synchronized (this) {
                answer.fill(member, out);
            }
            c.json(200, out);
        }
    }

    /** A Retrofit answer {"response":{"status","message","data"}}. */
    void retrofit(MlmServer.Call c, Data data) throws IOException {
        if (server.member(c) != null) {
            JsonElement out;
            synchronized (this) {
                out = data.get();
            }
            c.json(200, MlmServer.envelope(true, "", out));
        }
    }

    static String id(JsonObject member) {
        return member.get("member_id").getAsString();
    }

    JsonObject member(String id) {
        for (JsonElement m : server.members) {
            if (id(m.getAsJsonObject()).equals(id)) {
                return m.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject names(JsonObject member) {
        JsonObject names = new JsonObject();
        for (String key : new String[]{"member_id", "first_name", "last_name"}) {
            names.add(key, member.get(key));
        }
        return names;
    }

    boolean inLos(JsonObject member, String id) {
        return los.has(id(member)) && los.getAsJsonArray(id(member)).contains(new JsonPrimitive(String.valueOf(id)));
    }

    static JsonObject find(JsonArray items, String sku) {
        for (JsonElement item : items) {
            if (item.getAsJsonObject().get("sku_id").getAsString().equals(sku)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    /** "GiftMP3" and the like for a gift, "GiftCourse" for a course, null for an unknown sku. */
    String type(String sku) {
        JsonObject gift = find(gifts, sku);
        return gift != null ? gift.get("content_item_type_name").getAsString() : find(courses, sku) != null ? "GiftCourse" : null;
    }

    /** Courses that can be bought as gifts: the priced ones. */
    JsonArray giftCourses() {
        JsonArray list = new JsonArray();
        for (JsonElement course : courses) {
            if (course.getAsJsonObject().get("content_price").getAsDouble() > 0) {
                JsonObject copy = course.getAsJsonObject().deepCopy();
                copy.remove("steps");
                copy.addProperty("is_publish_end_date", false);
                list.add(copy);
            }
        }
        return list;
    }

    int quantity(JsonObject member, String sku) {
        JsonObject own = stock.getAsJsonObject(id(member));
        JsonObject purchases = member.getAsJsonObject("purchases");
        return (own != null && own.has(sku) ? own.get(sku).getAsInt() : 0)
                + (purchases != null && purchases.has(sku) ? purchases.get(sku).getAsInt() : 0);
    }

    /** {sku_id, content_item_type_name, quantity} of each gift (or course) the member has left to send. */
    JsonArray giftsLeft(JsonObject member, boolean courseGifts) {
        JsonArray list = new JsonArray();
        for (JsonElement item : courseGifts ? courses : gifts) {
            String sku = item.getAsJsonObject().get("sku_id").getAsString();
            int quantity = quantity(member, sku);
            if (quantity > 0) {
                JsonObject left = new JsonObject();
                left.addProperty("sku_id", sku);
                left.addProperty("content_item_type_name", type(sku));
                left.addProperty("quantity", quantity);
                list.add(left);
            }
        }
        return list;
    }

    /** Checks every gift first: a send takes effect whole or not at all. */
    void send(JsonObject sender, String json, JsonObject out) {
        JsonArray list = JsonParser.parseString(json == null ? "[]" : json).getAsJsonArray();
        String error = list.isEmpty() ? "No gifts to send" : null;
        Map<String, Integer> needed = new HashMap<>();
        for (JsonElement item : list) {
            JsonObject gift = item.getAsJsonObject();
            String sku = gift.get("sku_id").getAsString();
            String receiver = gift.has("receiver_id") ? gift.get("receiver_id").getAsString() : "";
            needed.merge(sku, 1, Integer::sum);
            if (type(sku) == null) {
                error = "Unknown gift " + sku;
            } else if (member(receiver) == null) {
                error = "No member with id " + receiver;
            } else if (receiver.equals(id(sender))) {
                error = "You cannot send a gift to yourself";
            } else if (!inLos(sender, receiver)) {
                error = "Member " + receiver + " is not in your line of sponsorship";
            } else if (quantity(sender, sku) < needed.get(sku)) {
                error = "Not enough of " + sku + " left to send";
            }
        }
        if (error != null) {
            out.addProperty("status", false);
            out.addProperty("message", error);
            return;
        }
        long now = System.currentTimeMillis() / 1000;
        for (JsonElement item : list) {
            JsonObject gift = item.getAsJsonObject();
            String sku = gift.get("sku_id").getAsString();
            if (!stock.has(id(sender))) {
                stock.add(id(sender), new JsonObject());
            }
            JsonObject own = stock.getAsJsonObject(id(sender));
            own.addProperty(sku, (own.has(sku) ? own.get(sku).getAsInt() : 0) - 1);
            JsonObject record = new JsonObject();
            record.addProperty("sku_id", sku);
            record.addProperty("sender_id", id(sender));
            record.add("receiver_id", gift.get("receiver_id"));
            record.addProperty("date", now);
            sent.add(record);
        }
        out.addProperty("message", "Gifts sent");
    }

    /** The audio and video gifts the member gave, or received (as a prospect or not), with names and dates. */
    JsonArray records(JsonObject member, boolean given, boolean prospect) {
        JsonArray list = new JsonArray();
        for (JsonElement r : sent) {
            JsonObject record = r.getAsJsonObject();
            String type = type(record.get("sku_id").getAsString());
            if (record.get(given ? "sender_id" : "receiver_id").getAsString().equals(id(member)) && !type.equals("GiftCourse")
                    && (given || type.startsWith("GiftPros") == prospect)) {
                list.add(describe(record, type));
            }
        }
        return list;
    }

    JsonObject describe(JsonObject record, String type) {
        JsonObject item = new JsonObject();
        item.add("sku_id", record.get("sku_id"));
        item.addProperty("content_item_type_name", type);
        for (String role : new String[]{"sender", "receiver"}) {
            JsonObject member = member(record.get(role + "_id").getAsString());
            item.add(role + "_id", record.get(role + "_id"));
            item.add(role + "_first_name", member.get("first_name"));
            item.add(role + "_last_name", member.get("last_name"));
        }
        long date = record.get("date").getAsLong();
        String day = DateTimeFormatter.ISO_LOCAL_DATE.format(Instant.ofEpochSecond(date).atZone(ZoneOffset.UTC));
        for (String when : new String[]{"sent", "received"}) {
            item.addProperty(when + "_date", day);
            item.addProperty(when + "_date_time", date);
        }
        return item;
    }

    static JsonObject section(JsonArray received, String type) {
        JsonArray list = new JsonArray();
        for (JsonElement item : received) {
            if (item.getAsJsonObject().get("content_item_type_name").getAsString().equals(type)) {
                list.add(item);
            }
        }
        JsonObject data = new JsonObject();
        data.add("gifts", list);
        JsonObject section = new JsonObject();
        section.add("data", data);
        return section;
    }

    /** [{receiver_id, receiver_first_name, receiver_last_name, gift_courses:[course]}]. */
    JsonArray coursesGiven(String id) {
        Map<String, JsonObject> receivers = new HashMap<>();
        JsonArray list = new JsonArray();
        for (JsonElement r : sent) {
            JsonObject record = r.getAsJsonObject();
            String receiver = record.get("receiver_id").getAsString();
            JsonObject course = find(courses, record.get("sku_id").getAsString());
            if (course != null && record.get("sender_id").getAsString().equals(id)) {
                if (!receivers.containsKey(receiver)) {
                    JsonObject entry = new JsonObject();
                    JsonObject member = member(receiver);
                    entry.addProperty("receiver_id", receiver);
                    entry.add("receiver_first_name", member.get("first_name"));
                    entry.add("receiver_last_name", member.get("last_name"));
                    entry.add("gift_courses", new JsonArray());
                    receivers.put(receiver, entry);
                    list.add(entry);
                }
                JsonObject copy = course.deepCopy();
                copy.remove("steps");
                receivers.get(receiver).getAsJsonArray("gift_courses").add(copy);
            }
        }
        return list;
    }

    /** The courses of courses.json "received_gifts" and the courses sent here, with sender and date. */
    JsonArray coursesReceived(String id) {
        JsonArray list = new JsonArray();
        for (JsonElement g : receivedCourses) {
            JsonObject gift = g.getAsJsonObject();
            if (gift.get("member_id").getAsString().equals(id)) {
                list.add(receivedCourse(gift.get("sku_id").getAsString(), gift.get("sender_first_name"), gift.get("sender_last_name"), gift.get("received_date")));
            }
        }
        for (JsonElement r : sent) {
            JsonObject record = r.getAsJsonObject();
            JsonObject sender = member(record.get("sender_id").getAsString());
            if (record.get("receiver_id").getAsString().equals(id) && find(courses, record.get("sku_id").getAsString()) != null) {
                list.add(receivedCourse(record.get("sku_id").getAsString(), sender.get("first_name"), sender.get("last_name"), record.get("date")));
            }
        }
        return list;
    }

    JsonObject receivedCourse(String sku, JsonElement firstName, JsonElement lastName, JsonElement date) {
        JsonObject course = find(courses, sku).deepCopy();
        course.remove("steps");
        course.addProperty("is_purchased", true);
        course.add("sender_first_name", firstName);
        course.add("sender_last_name", lastName);
        course.add("received_date", date);
        return course;
    }

    /** One page (from 1) of the member's gift payments of content_type after since_payment_date. */
    JsonObject payments(String id, MlmServer.Call c) {
        String since = c.param("since_payment_date");
        JsonArray matching = new JsonArray();
        for (JsonElement p : payments) {
            JsonObject payment = p.getAsJsonObject();
            if (payment.get("member_id").getAsString().equals(id)
                    && payment.get("content_item_type_name").getAsString().equals(c.param("content_type"))
                    && (since == null || since.isEmpty() || payment.get("acquired_date").getAsLong() > Long.parseLong(since))) {
                JsonObject gift = payment.deepCopy();
                gift.remove("member_id");
                matching.add(gift);
            }
        }
        int size = Integer.parseInt(c.param("page_size"));
        int page = Integer.parseInt(c.param("page_offset"));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < matching.size() && i < page * size; i++) {
            list.add(matching.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("gifts", list);
        data.addProperty("totalPages", (matching.size() + size - 1) / size);
        data.addProperty("pageNo", page);
        return data;
    }
}
