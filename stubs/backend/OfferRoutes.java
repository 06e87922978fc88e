// Stand-in for the maker's offer server, as routes of LoopbackBackend: the offer switch
// (/at/of/data/swConfig: the value offer_sw.json, beside this file, holds for the package and
// version the caller names) and the offer upload (/at/of/data/offer: code 6000 when the body
// carries ad_data, 4000 when not).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Paths;

public final class OfferRoutes {

    private OfferRoutes() {
    }

    public static void install(LoopbackBackend backend) {
        backend.route("/at/of/data/swConfig", (b, request) -> swConfig(
                param(request.query, "packageName"), param(request.query, "versionCode")));
        backend.route("/at/of/data/offer", (b, request) -> {
            JsonElement body = JsonParser.parseString(request.bodyText());
            JsonObject answer = new JsonObject();
            boolean read = body.isJsonObject() && body.getAsJsonObject().has("ad_data");
            answer.addProperty("code", read ? 6000 : 4000);
            if (read && body.getAsJsonObject().has("rewardId")) {
                answer.add("rewardId", body.getAsJsonObject().get("rewardId"));
            }
            return answer.toString();
        });
    }

    private static String swConfig(String packageName, String versionCode) throws Exception {
        JsonObject all = JsonParser.parseString(Files.readString(Paths.get("stubs", "backend", "offer_sw.json"))).getAsJsonObject();
        JsonObject answer = new JsonObject();
        JsonObject versions = packageName == null ? null : all.getAsJsonObject(packageName);
        if (versions == null || versionCode == null || !versions.has(versionCode)) {
            answer.addProperty("code", 4004);
            answer.addProperty("msg", "no offer switch for " + packageName + " " + versionCode);
        } else {
            answer.addProperty("code", 6000);
            answer.add("data", versions.get(versionCode));
        }
        return answer.toString();
    }

    private static String param(String query, String name) {
        if (query == null) return null;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return java.net.URLDecoder.decode(pair.substring(eq + 1), java.nio.charset.StandardCharsets.UTF_8);
            }
        }
        return null;
    }
}
