/*
 * Reads the version name of the app's own installed package from the package manager, and gives an
 * empty string when the package lookup fails.
 */
package com.talnovex.tqny.Tools.Version;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用版本名
 */
public class VersionName {

    public String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
