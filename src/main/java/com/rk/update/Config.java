/*
 * Reads this app's own version code and name from the package manager. When the package lookup
 * fails, it returns -1 or an empty string instead.
 */
package com.rk.update;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public class Config {
    private static final String TAG = "Config";

    public static int getVerCode(Context context) {
        int verCode = -1;
        try {
            // Flag 0 asks for no optional package details; only the version fields are read.
            verCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }
        return verCode;
    }

    public static String getVerName(Context context) {
        String verName = "";
        try {
            verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }
        return verName;
    }
}
