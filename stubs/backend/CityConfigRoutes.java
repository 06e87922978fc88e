// Stand-in for the maker's city lookup (/tools/ip/region/info, .../infoV2) and remote A/B config
// (/tools/config/ab) servers, as routes of LoopbackBackend. The city comes from the caller's
// address, matched by longest prefix in ip_regions.txt; the A/B config is the entry for the
// package the caller names in ab_config.json. Both files sit beside this one.
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class CityConfigRoutes {
    private static final Path DIR = Paths.get("stubs", "backend");

    private CityConfigRoutes() {
    }

    public static void install(LoopbackBackend backend) {
        backend.route("/tools/ip/region/info", (b, request) -> city(request.remoteAddress, 1));
        backend.route("/tools/ip/region/infoV2", (b, request) -> city(request.remoteAddress, 3));
        backend.route("/tools/config/ab", (b, request) -> abConfig(param(request.query, "packageName")));
    }

    /** column 1: English names, column 3: Chinese names. */
    private static String city(String address, int column) throws IOException {
        String[] best = null;
        for (String line : Files.readAllLines(DIR.resolve("ip_regions.txt"), StandardCharsets.UTF_8)) {
            if (line.startsWith("#") || line.isEmpty()) continue;
            String[] row = line.split("\t");
            if (address.startsWith(row[0]) && (best == null || row[0].length() > best[0].length())) {
                best = row;
            }
        }
        if (best == null) {
            return answer(4004, "msg", "unknown address " + address);
        }
        JsonObject records = new JsonObject();
        records.addProperty("provinceName", best[column]);
        records.addProperty("cityName", best[column + 1]);
        return answer(6000, "records", records);
    }

    private static String abConfig(String packageName) throws IOException {
        JsonObject all = JsonParser.parseString(Files.readString(DIR.resolve("ab_config.json"))).getAsJsonObject();
        if (packageName == null || !all.has(packageName)) {
            return answer(4004, "msg", "no config for " + packageName);
        }
        return answer(6000, "data", all.get(packageName));
    }

    private static String answer(int code, String key, Object value) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        if (value instanceof String) {
            answer.addProperty(key, (String) value);
        } else {
            answer.add(key, (com.google.gson.JsonElement) value);
        }
        return answer.toString();
    }

    private static String param(String query, String name) {
        if (query == null) return null;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }
}
