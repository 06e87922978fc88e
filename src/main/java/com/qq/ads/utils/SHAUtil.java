package com.qq.ads.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * SHA-256 signs, request tokens and the WindMill channel ids of the ad networks.
 * onDecryptStr belongs to the code's hidden strings and decodes nothing.
 */
public class SHAUtil {
    private static final Map<String, List<String>> NETWORK_CHANNEL_IDS = new HashMap<>();

    static {
        NETWORK_CHANNEL_IDS.put("mintegral", Arrays.asList("1"));
        NETWORK_CHANNEL_IDS.put("sigmob", Arrays.asList("9"));
        NETWORK_CHANNEL_IDS.put("pangle", Arrays.asList("13", "22"));
        NETWORK_CHANNEL_IDS.put("gdt", Arrays.asList("16"));
        NETWORK_CHANNEL_IDS.put("ks", Arrays.asList("19"));
        NETWORK_CHANNEL_IDS.put("klevin", Arrays.asList("20"));
        NETWORK_CHANNEL_IDS.put("baidu", Arrays.asList("21"));
        NETWORK_CHANNEL_IDS.put("huawei", Arrays.asList("25"));
        NETWORK_CHANNEL_IDS.put("Adscope", Arrays.asList("27"));
        NETWORK_CHANNEL_IDS.put("qumeng", Arrays.asList("28"));
        NETWORK_CHANNEL_IDS.put("taptap", Arrays.asList("29"));
        NETWORK_CHANNEL_IDS.put("oppo", Arrays.asList("34"));
    }

    /** Lower-case hex SHA-256 of the UTF-8 text. */
    public static String getSHA256(String str) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** A fresh random token for a request of this user. */
    public static String getRandomStr(String userId) {
        return getSHA256(userId + ":" + UUID.randomUUID());
    }

    /** Adds the channel ids of a network name (as AdsUtils.getNetworkNameFromId names them). */
    public static void setAdsNetwork(List<String> ids, String networkName) {
        List<String> channelIds = NETWORK_CHANNEL_IDS.get(networkName);
        if (channelIds != null) {
            ids.addAll(channelIds);
        }
    }

    public static String onDecryptStr(String str) {
        return "";
    }
}
