package com.qq.tools;

import java.util.ArrayList;
import java.util.List;

/**
 * Messages from the SDK to the game. The game engine is a stand-in here: each message is logged
 * and the last ones are kept, as "method:msg", for a run to read back.
 */
public class AdsCallbackCenter {
    private static final String ENGINE_CLASS = "org.cocos2dx.lib.Cocos2dxActivity";
    private static final int KEPT = 50;
    private static final List<String> sentMessages = new ArrayList<>();

    public enum MethodName {
        Callback, ImpressionCallback, TransIdCallback
    }

    public static void sendMessageComm(String method, String msg) {
        Util_Loggers.LogE("sendMessageComm " + method + " : " + msg);
        synchronized (sentMessages) {
            if (sentMessages.size() == KEPT) {
                sentMessages.remove(0);
            }
            sentMessages.add(method + ":" + msg);
        }
    }

    /** The last messages sent, oldest first. */
    public static List<String> sentMessages() {
        synchronized (sentMessages) {
            return new ArrayList<>(sentMessages);
        }
    }

    /** True when the SDK runs inside the game engine. */
    public static boolean isGame() {
        try {
            Class.forName(ENGINE_CLASS);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
