package com.syvono.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.jaredrummler.android.processes.models.AndroidAppProcess;

public class Utils {

    /**
     * The app's label as the launcher shows it, or the process name when its package is not
     * installed any more.
     */
    public static String getName(Context context, AndroidAppProcess process) {
        try {
            return AppNames.getLabel(context.getPackageManager(), process.getPackageInfo(context, 0));
        } catch (PackageManager.NameNotFoundException e) {
            return process.name;
        }
    }
}
