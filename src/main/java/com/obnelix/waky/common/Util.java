/*
 * Static helpers for package lookups, manifest metadata, and error logging under the app's log
 * tag.
 */
package com.obnelix.waky.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

public abstract class Util {

    /**
     * NameNotFoundException means the package is absent; any package the package manager resolves
     * counts as present.
     */
    public static boolean packageExists(Context context, String targetPackage) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(targetPackage, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    @Nullable
    public static String getMetaData(Context context, String key) {
        String value = null;
        try {
            ApplicationInfo app = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = app.metaData;
            value = bundle.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            handleException(e);
        }
        return value;
    }

    /**
     * Logs at error level with Constants.TAG; nothing is rethrown.
     */
    public static void handleException(Throwable throwable) {
        Log.e(Constants.TAG, "An error has occurred", throwable);
    }

}
