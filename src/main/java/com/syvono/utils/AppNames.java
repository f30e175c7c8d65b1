package com.syvono.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Hashtable;

/**
 * Stores application names in a cache
 */
public class AppNames {
    /**
     * Keyed by package name. Entries are never removed, so an app keeps its first loaded label for
     * the life of the process.
     */
    static final Hashtable<String, String> APP_NAME_CACHE = new Hashtable<>();

    /**
     * Gets Application/app label (name) as it's shown in launcher
     * @param pm Package Manager
     * @param packageInfo PackageInfo (contains app name)
     * @return app label
     */
    public static String getLabel(PackageManager pm, PackageInfo packageInfo) {
        // containsKey and get are separate calls. Two threads may both miss and load the same
        // label, which only repeats the work.
        if (APP_NAME_CACHE.containsKey(packageInfo.packageName))
            return APP_NAME_CACHE.get(packageInfo.packageName);
        else {
            String label = packageInfo.applicationInfo.loadLabel(pm).toString();
            APP_NAME_CACHE.put(packageInfo.packageName, label);
            return label;
        }
    }
}
