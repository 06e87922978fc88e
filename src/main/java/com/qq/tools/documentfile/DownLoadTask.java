package com.qq.tools.documentfile;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;

import androidx.core.content.ContextCompat;

import com.qq.tools.Util_Loggers;

/**
 * Installs downloaded APKs: once registered, each APK that the DownloadManager finishes opens
 * the system installer.
 */
public class DownLoadTask {
    private static final String APK_TYPE = "application/vnd.android.package-archive";
    private static DownLoadTask instance;
    private boolean registered;

    public static synchronized DownLoadTask instance() {
        if (instance == null) {
            instance = new DownLoadTask();
        }
        return instance;
    }

    /** Registers the download receiver once, on the application context. */
    public synchronized void registerDownloadApk(Activity activity) {
        if (registered) return;
        registered = true;
        ContextCompat.registerReceiver(activity.getApplicationContext(), new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (id != -1) install(context, id);
            }
        }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), ContextCompat.RECEIVER_EXPORTED);
    }

    private void install(Context context, long id) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        String localUri = null;
        try (Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(id))) {
            if (cursor != null && cursor.moveToFirst()
                    && cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                localUri = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
            }
        }
        if (localUri == null || !localUri.endsWith(".apk")) return;
        Uri uri = manager.getUriForDownloadedFile(id);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, APK_TYPE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Util_Loggers.LogE("install apk failed " + e.getMessage());
        }
    }
}
