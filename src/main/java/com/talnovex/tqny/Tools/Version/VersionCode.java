/*
 * Reads this app's own version code through PackageInfoCompat as a long, and returns 0 if the
 * package lookup throws NameNotFoundException.
 */
package com.talnovex.tqny.Tools.Version;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.pm.PackageInfoCompat;

/**
 * 应用版本号
 */
public class VersionCode {

    public long getVersionCode(Context context) {
        try {
            return PackageInfoCompat.getLongVersionCode(context.getPackageManager().getPackageInfo(context.getPackageName(), 0));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
