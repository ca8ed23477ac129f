/*
 * Reads this application's PackageInfo and exposes its versionName and versionCode.
 */
package com.lorvovel.community.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class VersionUtils {
    /**
     * Returns null, after printing the stack trace, when the package manager cannot find this
     * package name.
     */
    public static PackageInfo getPackageInfo(Context pContext) {
        PackageInfo vInfo = null;
        try {
            vInfo = pContext.getPackageManager()
                  .getPackageInfo(pContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException pE) {
            pE.printStackTrace();
        }
        return vInfo;
    }

    /**
     * 获取版本名
     */
    public static String getVersionName(Context pContext) {
        // Both getters read the field directly, so they assume getPackageInfo found the package.
        PackageInfo packageInfo = getPackageInfo(pContext);
        String versionName = packageInfo.versionName;
        return versionName;
    }
    
    /**
     * 获取版本号
     */
    public static int getVersionCode(Context pContext) {
        PackageInfo packageInfo = getPackageInfo(pContext);
        int versionCode = packageInfo.versionCode;
        return versionCode;
    }

}
