/*
 * Offers two independent checks built from device data. isEmulator matches Build fields against
 * known emulator markers. isRootEnabled reports a test-keys build, a su binary at any listed path,
 * or an installed root-manager app. Null Build fields count as no match through the two helpers.
 */
package com.norbetix.xmw.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;

/**
 * Device checks made before login: an emulator, and a rooted device (su binary, root manager app
 * or a build signed with test keys).
 */
public class RootCheck {

    /**
     * Only existence is tested; the first path found ends the search with true.
     */
    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su", "/system/bin/.ext/su",
            "/system/usr/we-need-root/su", "/system/app/Superuser.apk", "/data/local/su",
            "/data/local/bin/su", "/data/local/xbin/su", "/su/bin/su", "/cache/su", "/dev/su"
    };

    /**
     * Looked up through PackageManager; a package counts as present when its info can be read.
     */
    private static final String[] ROOT_PACKAGES = {
            "com.topjohnwu.magisk", "eu.chainfire.supersu", "com.noshufou.android.su",
            "com.koushikdutta.superuser", "com.thirdparty.superuser", "com.yellowes.su"
    };

    /**
     * Any single marker is enough, e.g. HARDWARE "ranchu" alone; BRAND and DEVICE count only when
     * both start with "generic".
     */
    public static boolean isEmulator() {
        return startsWith(Build.FINGERPRINT, "generic")
                || startsWith(Build.FINGERPRINT, "unknown")
                || contains(Build.FINGERPRINT, "emulator")
                || contains(Build.MODEL, "google_sdk")
                || contains(Build.MODEL, "Emulator")
                || contains(Build.MODEL, "Android SDK built for")
                || contains(Build.MANUFACTURER, "Genymotion")
                || (startsWith(Build.BRAND, "generic") && startsWith(Build.DEVICE, "generic"))
                || "google_sdk".equals(Build.PRODUCT)
                || contains(Build.PRODUCT, "sdk_gphone")
                || "goldfish".equals(Build.HARDWARE)
                || "ranchu".equals(Build.HARDWARE);
    }

    public static boolean isRootEnabled(Context context) {
        // Short-circuits in this order, so the package lookups run only when no test keys and no
        // su path were found.
        return hasTestKeys() || hasSuBinary() || hasRootApp(context);
    }

    private static boolean hasTestKeys() {
        return contains(Build.TAGS, "test-keys");
    }

    private static boolean hasSuBinary() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasRootApp(Context context) {
        PackageManager pm = context.getPackageManager();
        for (String pkg : ROOT_PACKAGES) {
            try {
                pm.getPackageInfo(pkg, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
        return false;
    }

    /**
     * Null-safe helpers: a missing Build value gives false instead of throwing.
     */
    private static boolean startsWith(String value, String prefix) {
        return value != null && value.startsWith(prefix);
    }

    private static boolean contains(String value, String part) {
        return value != null && value.contains(part);
    }
}
