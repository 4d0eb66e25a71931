package com.dranevia.host;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * ARouter's class finder, under Robolectric: on a device ARouter reads the APK's dex files for the
 * route tables that its compiler wrote; here there is no dex, so they are listed from the class
 * path (robolectric.properties puts this shadow in force).
 */
@Implements(className = "com.alibaba.android.arouter.utils.ClassUtils", isInAndroidSdk = false)
public class ShadowClassUtils {

    @Implementation
    public static Set<String> getFileNameByPackageName(Context context, String packageName) throws IOException {
        Set<String> classNames = new HashSet<>();
        for (URL url : Collections.list(ShadowClassUtils.class.getClassLoader()
                .getResources(packageName.replace('.', '/')))) {
            String[] files = "file".equals(url.getProtocol()) ? new File(url.getPath()).list() : null;
            for (String file : files == null ? new String[0] : files) {
                if (file.endsWith(".class")) {
                    classNames.add(packageName + "." + file.substring(0, file.length() - ".class".length()));
                }
            }
        }
        return classNames;
    }
}
