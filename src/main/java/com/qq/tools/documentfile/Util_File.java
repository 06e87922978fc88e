package com.qq.tools.documentfile;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;

import com.qq.tools.ToolsUtil;
import com.qq.tools.Util_Loggers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Files: pictures saved to the album, file copies, the manifest's meta-data and JSON assets.
 */
public class Util_File {

    /**
     * Saves a Base64 picture (a "data:...;base64," prefix is allowed) to the public Pictures
     * folder as pictureName.picType ("png" keeps PNG, anything else is JPEG) at the given
     * quality (0-100), and tells the media scanner, so that it shows in the album.
     */
    public static void saveToAlbum(String picType, String picByte, String pictureName, int quality) {
        try {
            byte[] data = Base64.decode(picByte.substring(picByte.indexOf(',') + 1), Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap == null) {
                Util_Loggers.LogE("saveToAlbum: not a picture");
                return;
            }
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            dir.mkdirs();
            File file = new File(dir, pictureName + "." + picType);
            Bitmap.CompressFormat format = "png".equalsIgnoreCase(picType) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(format, quality, out);
            }
            ToolsUtil.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        } catch (Exception e) {
            Util_Loggers.LogE("saveToAlbum error " + e.getMessage());
        }
    }

    /** Copies oldPath (a file path or a content:// uri) to newPath: 0 when done, -1 on failure. */
    public static int copyFile(Context context, String oldPath, String newPath) {
        try (InputStream in = oldPath.startsWith("content://")
                ? context.getContentResolver().openInputStream(Uri.parse(oldPath))
                : new FileInputStream(oldPath);
             OutputStream out = new FileOutputStream(newPath)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return 0;
        } catch (Exception e) {
            Util_Loggers.LogE("copyFile error " + e.getMessage());
            return -1;
        }
    }

    /** The application's meta-data value under keyName as text; "" when absent. */
    public static String readValueFromManifestToString(Context context, String keyName) {
        Object value = metaData(context).get(keyName);
        return value == null ? "" : String.valueOf(value);
    }

    /** The application's meta-data value under keyName; false when absent. */
    public static boolean readValueFromManifestForBool(Context context, String keyName) {
        Bundle metaData = metaData(context);
        Object value = metaData.get(keyName);
        return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(String.valueOf(value));
    }

    /** The text of an asset file; "" when it cannot be read. */
    public static String getJson(String path, Context context) {
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        } catch (Exception e) {
            Util_Loggers.LogE("getJson error " + e.getMessage());
            return "";
        }
    }

    private static Bundle metaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) return info.metaData;
        } catch (Exception e) {
            Util_Loggers.LogE("read manifest error " + e.getMessage());
        }
        return new Bundle();
    }
}
