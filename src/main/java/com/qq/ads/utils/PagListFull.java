/*
 * Sorts the package names of installed apps into a system list and a user list held in static
 * fields. The permission check calls collectPackageLists, which empties both lists and refills
 * them from the package manager. It takes exactly one of three API-level paths that don't overlap:
 * the first two list launcher activities, and the last lists installed packages.
 */
package com.qq.ads.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取用户应用列表
 */
public class PagListFull {

    /**
     * Static and shared by every caller. Each collection clears them first and then fills them.
     */
    public static List<String> SysPagList = new ArrayList<>();
    /**
     * Holds the packages whose flags lack FLAG_SYSTEM, in the order the package manager returned
     * them.
     */
    public static List<String> UserPagList = new ArrayList<>();


    /**
     * 是否开启该权限
     */
    private void checkAndUpRequestPermission(Context context) {
        // The result of this check does not change what runs, because both branches collect the
        // lists. From API 30, without QUERY_ALL_PACKAGES granted, the package manager returns only
        // packages visible to this app, so the lists can be shorter.
        boolean hasPermission = PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context,
            Manifest.permission.QUERY_ALL_PACKAGES);
        if (!hasPermission) {
            collectPackageLists(context);
        } else {
            collectPackageLists(context);
        }
    }

    private static void collectPackageLists(Context context) {
        try {
            // Clearing first makes each call replace the earlier results instead of appending to
            // them; if an exception is thrown midway, the lists keep whatever was added before it.
            SysPagList.clear();
            UserPagList.clear();
            PackageManager pm = context.getPackageManager();
            // From API 30, system and user apps are split as below. A package with several
            // launcher activities is added once per activity.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                List<ResolveInfo> tmpList = pm.queryIntentActivities(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), PackageManager.MATCH_ALL);
                if (!tmpList.isEmpty()) {
                    int size = tmpList.size();
                    for (int i = 0; i < size; i++) {
                        ApplicationInfo ai = tmpList.get(i).activityInfo.applicationInfo;
                        if (((ai.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM)) {
                            if (ai.packageName != null) {
                                SysPagList.add(ai.packageName);
                            }
                        } else if (ai.packageName != null) {
                            UserPagList.add(ai.packageName);
                        }
                    }
                }
            }
            // Same launcher query as the API 30 path; here a null package name skips the entry
            // before the system flag is tested, with the same end result.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                List<ResolveInfo> tmpList = pm.queryIntentActivities(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), PackageManager.MATCH_ALL);
                if (!tmpList.isEmpty()) {
                    int size = tmpList.size();
                    for (int i = 0; i < size; i++) {
                        ApplicationInfo ai = tmpList.get(i).activityInfo.applicationInfo;
                        if (ai.packageName != null) {
                            if (((ai.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM)) {
                                SysPagList.add(ai.packageName);
                            } else {
                                UserPagList.add(ai.packageName);
                            }
                        }
                    }
                }
            }
            // Below API 23, getInstalledPackages(0) lists each installed package once, including
            // packages with no launcher activity, so this path adds no duplicates and can include
            // packages the launcher query would miss.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                List<PackageInfo> tmpList = pm.getInstalledPackages(0);
                if (!tmpList.isEmpty()) {
                    for (int i = 0; i < tmpList.size(); i++) {
                        ApplicationInfo ai = tmpList.get(i).applicationInfo;
                        if (ai.packageName != null) {
                            if ((ai.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
                                SysPagList.add(ai.packageName);
                            } else {
                                UserPagList.add(ai.packageName);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Errors are printed to standard output, not rethrown, so a caller cannot tell a
            // failed collection from one that found nothing.
            System.out.println(e.getMessage());
        }
    }


}
