package com.qq.tools.internal;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.Toast;

import com.qq.tools.Util_Loggers;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Time, date and format helpers, and the small app helpers that ToolsUtil hands on to (session id,
 * JSON parsing, toast, clipboard, uid, bundles, permissions).
 */
public class Util_Time {
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE = "yyyy-MM-dd";
    private static final String DATE_COMPACT = "yyyyMMdd";
    private static final int PERMISSION_REQUEST_CODE = 1001;
    private static String sessionId = "";

    /** Starts a new session: each call gives a new id. */
    public static void setSessionId() {
        sessionId = generateUid();
    }

    /** The current session's id; a session is started on first use. */
    public static String getSessionId() {
        if (sessionId.isEmpty()) {
            setSessionId();
        }
        return sessionId;
    }

    /** Invalid JSON gives an empty array. */
    public static JSONArray stringToJsonArray(String jsonStr) {
        try {
            return new JSONArray(jsonStr);
        } catch (Exception e) {
            Util_Loggers.LogE("stringToJsonArray error " + e.getMessage());
            return new JSONArray();
        }
    }

    /** Invalid JSON gives an empty object. */
    public static JSONObject stringToJsonObject(String jsonStr) {
        try {
            return new JSONObject(jsonStr);
        } catch (Exception e) {
            Util_Loggers.LogE("stringToJsonObject error " + e.getMessage());
            return new JSONObject();
        }
    }

    public static void showToast(Activity context, String text) {
        if (context == null) return;
        context.runOnUiThread(() -> Toast.makeText(context, text, Toast.LENGTH_SHORT).show());
    }

    /** Now as "yyyy-MM-dd HH:mm:ss". */
    public static String getStringDate() {
        return format(DATE_TIME).format(new Date());
    }

    /** "yyyy-MM-dd HH:mm:ss" to milliseconds; 0 when it does not parse. */
    public static long getStringDate(String str) {
        return parse(str, DATE_TIME);
    }

    /** "yyyy-MM-dd" to milliseconds; 0 when it does not parse. */
    public static long getString2Date(String str) {
        return parse(str, DATE);
    }

    /** "yyyyMMdd" to milliseconds; 0 when it does not parse. */
    public static long getString3Date(String str) {
        return parse(str, DATE_COMPACT);
    }

    /** "yyyy-MM-dd HH:mm:ss" to a Date; null when it does not parse. */
    public static Date getDate(String data) {
        long time = parse(data, DATE_TIME);
        return time == 0 ? null : new Date(time);
    }

    /** Milliseconds as "yyyy-MM-dd". */
    public static String getDate2String(long time) {
        return format(DATE).format(new Date(time));
    }

    /** Whether date falls on day ("yyyy-MM-dd"). */
    public static boolean isTheSameDay(Date date, String day) {
        return date != null && format(DATE).format(date).equals(day);
    }

    /** Whether a "yyyy-MM-dd HH:mm:ss" time lies within the last 24 hours. */
    public static boolean is24Hour(String time) {
        long then = parse(time, DATE_TIME);
        long diff = getCurrentTimeMillis() - then;
        return then != 0 && diff >= 0 && diff < 24 * 60 * 60 * 1000L;
    }

    public static long stringToLong(String strTime, String formatType) throws android.net.ParseException {
        try {
            return format(formatType).parse(strTime).getTime();
        } catch (java.text.ParseException e) {
            throw new android.net.ParseException(e.getMessage());
        }
    }

    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static long getElapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }

    /** The default time zone's offset from UTC now, in whole hours. */
    public static int getTimeZoneOffset() {
        return TimeZone.getDefault().getOffset(getCurrentTimeMillis()) / (60 * 60 * 1000);
    }

    /** Two decimals, for example 1.5 gives "1.50". */
    public static String getDecimalFormat(double value) {
        return new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }

    /** A price rounded half up to two decimals, for example 12.345 gives 12.35. */
    public static double div(double difPrice) {
        return BigDecimal.valueOf(difPrice).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /** Whether the class is on the class path. */
    public static boolean checkClass(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public static void copyStringToClipboard(Context context, String str) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", str));
    }

    /** A random 32-character hex id. */
    public static String generateUid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** Strings, numbers and booleans keep their type; other values go in as text. */
    public static Bundle mapToBundle(Map<String, Object> map) {
        Bundle bundle = new Bundle();
        if (map == null) return bundle;
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Integer) {
                bundle.putInt(entry.getKey(), (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(entry.getKey(), (Long) value);
            } else if (value instanceof Double) {
                bundle.putDouble(entry.getKey(), (Double) value);
            } else if (value instanceof Float) {
                bundle.putFloat(entry.getKey(), (Float) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(entry.getKey(), (Boolean) value);
            } else {
                bundle.putString(entry.getKey(), value == null ? null : String.valueOf(value));
            }
        }
        return bundle;
    }

    /** Asks for the permission unless it is already granted. */
    public static void requestPermission(Activity activity, String permission) {
        if (!checkPermission(activity, permission)) {
            activity.requestPermissions(new String[]{permission}, PERMISSION_REQUEST_CODE);
        }
    }

    /** Milliseconds from start to end. */
    public static long getTimeExpend(long start, long end) {
        return end - start;
    }

    public static boolean checkPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static SimpleDateFormat format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US);
    }

    private static long parse(String str, String pattern) {
        try {
            return format(pattern).parse(str).getTime();
        } catch (Exception e) {
            return 0;
        }
    }
}
