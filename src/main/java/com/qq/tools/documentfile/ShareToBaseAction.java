package com.qq.tools.documentfile;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.qq.tools.ToolsUtil;
import com.qq.tools.Util_Loggers;

import java.io.File;

/**
 * Shares a picture file through the system's share sheet, to Instagram or to any app. The file
 * is handed on through the app's FileProvider (authority "<package>.fileprovider").
 */
public class ShareToBaseAction {
    private static final String INSTAGRAM = "com.instagram.android";

    public static void shareInstagram(String imgSrc, String imgMsg, String title) {
        Intent intent = imageIntent("image/*", imgSrc);
        if (intent == null) return;
        intent.putExtra(Intent.EXTRA_TEXT, imgMsg);
        intent.setPackage(INSTAGRAM);
        startChooser(intent, title);
    }

    /** imgType is the picture's suffix, for example "png". */
    public static void shareNative(String imgType, String imgSrc, String shareMsg, String shareSub) {
        Intent intent = imageIntent("image/" + imgType, imgSrc);
        if (intent == null) return;
        intent.putExtra(Intent.EXTRA_SUBJECT, shareMsg);
        intent.putExtra(Intent.EXTRA_TEXT, shareSub);
        startChooser(intent, shareMsg);
    }

    private static Intent imageIntent(String type, String imgSrc) {
        Context context = ToolsUtil.getApplication();
        File file = new File(imgSrc);
        if (!file.exists()) {
            Util_Loggers.LogE("share: no picture at " + imgSrc);
            return null;
        }
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    private static void startChooser(Intent intent, String title) {
        Intent chooser = Intent.createChooser(intent, title);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            ToolsUtil.getApplication().startActivity(chooser);
        } catch (Exception e) {
            Util_Loggers.LogE("share failed " + e.getMessage());
        }
    }
}
