package com.qq.tools.encrypt;

/**
 * The code's hidden-string encoding. This project does not decode the code's hidden strings, so
 * these members are present for their callers and each one refuses (README: "Hidden strings").
 */
public class Util_StringEncoder {

    public static String stringEncode(String s) {
        throw new UnsupportedOperationException("hidden strings are not encoded in this build");
    }

    public static String decodeString(boolean[] encode) {
        throw new UnsupportedOperationException("hidden strings are not decoded in this build");
    }

    public static String decodeString(String a) {
        throw new UnsupportedOperationException("hidden strings are not decoded in this build");
    }
}
