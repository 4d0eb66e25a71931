// Stand-in for EasyFloat's PermissionUtils (com.lzf.easyfloat.permission), which no registry
// serves: whether the app may draw over other apps.
package com.lzf.easyfloat.permission;

import android.app.Activity;
import android.os.Build;
import android.provider.Settings;

public class PermissionUtils {

    public static boolean checkPermission(Activity activity) {
        return Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(activity);
    }
}
