// Stand-in for the maker's risk server, part of the loopback backend: open/info/v2 (the plain
// JSON uploads of HttpCallManager), open/transfer (HttpGHKManager's AES body, decrypted here with
// the same key and scheme and kept) and the show-verify call of HttpAdShowManager. Each answers
// code 6000 when the body reads, and 4000 when it does not.
package backend;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class RiskRoutes {
    /** HttpGHKManager's key. */
    private static final String TRANSFER_KEY = "YOUR_ADN_AES_KEY";
    private static final List<String> transfers = new ArrayList<>();

    private RiskRoutes() {
    }

    public static void install(LoopbackBackend backend) {
        synchronized (transfers) {
            transfers.clear();
        }
        LoopbackBackend.Route plain = (b, request) -> answer(new JSONObject(request.bodyText()));
        backend.route("/open/info/v2", plain);
        backend.route("/open/show/verify", plain);
        backend.route("/open/transfer", (b, request) -> {
            String json = decrypt(request.bodyText());
            synchronized (transfers) {
                transfers.add(json);
            }
            return answer(new JSONObject(json));
        });
    }

    /** The decrypted open/transfer bodies received since install, oldest first. */
    public static List<String> transfers() {
        synchronized (transfers) {
            return new ArrayList<>(transfers);
        }
    }

    private static String answer(JSONObject body) {
        return "{\"code\":" + (body.length() > 0 ? 6000 : 4000) + "}";
    }

    private static String decrypt(String base64) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(TRANSFER_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        return new String(cipher.doFinal(Base64.getDecoder().decode(base64.trim())), StandardCharsets.UTF_8);
    }
}
