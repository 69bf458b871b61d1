// Stand-in for the cloud-MLM course endpoints (Retrofit APIService): a member's courses and a course
// with its steps, from <data>/courses.json (whose "received_gifts" GiftRoutes serves). A course is
// purchased when the member's purchases hold its sku.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Path;

class CourseRoutes {

    static void register(MlmServer server, Path data) throws IOException {
        JsonObject json = MlmServer.read(data, "courses.json").getAsJsonObject();
        JsonArray courses = json.getAsJsonArray("courses");
        for (JsonElement m : server.members) {
            String id = m.getAsJsonObject().get("member_id").getAsString();
            server.routes.put("GET /course/member/" + id, c -> {
                JsonObject member = server.member(c);
                if (member != null) {
                    JsonArray list = new JsonArray();
                    for (JsonElement course : courses) {
                        list.add(forMember(course.getAsJsonObject(), member, false));
                    }
                    JsonObject page = new JsonObject();
                    page.add("courses", list);
                    c.json(200, MlmServer.envelope(true, "", page));
                }
            });
        }
        for (JsonElement course : courses) {
            String sku = course.getAsJsonObject().get("sku_id").getAsString();
            server.routes.put("GET /course/detailWithMedia/" + sku, c -> {
                JsonObject member = server.member(c);
                if (member != null) {
                    c.json(200, MlmServer.envelope(true, "", forMember(course.getAsJsonObject(), member, true)));
                }
            });
        }
    }

    /** A copy with is_purchased for the member, with or without the steps. */
    static JsonObject forMember(JsonObject course, JsonObject member, boolean withSteps) {
        JsonObject copy = course.deepCopy();
        if (!withSteps) {
            copy.remove("steps");
        }
        JsonObject purchases = member.getAsJsonObject("purchases");
        copy.addProperty("is_purchased", purchases != null && purchases.has(copy.get("sku_id").getAsString()));
        return copy;
    }
}
