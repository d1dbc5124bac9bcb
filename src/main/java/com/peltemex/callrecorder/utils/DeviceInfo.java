/*
 * Formats the device maker and model, the Android release and SDK level, and the app's package and
 * version name as three text lines.
 */
package com.peltemex.callrecorder.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * The device and app details that go with a feedback.
 */
public class DeviceInfo {

    private final Context context;

    public DeviceInfo(Context context) {
        this.context = context;
    }

    @Override
    public String toString() {
        String app;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            app = context.getPackageName() + " " + info.versionName;
        } catch (PackageManager.NameNotFoundException ex) {
            // When the package info can't be read, the app line shows only the package name,
            // without a version.
            app = context.getPackageName();
        }
        return "Device: " + Build.MANUFACTURER + " " + Build.MODEL
                + "\nAndroid: " + Build.VERSION.RELEASE + " (SDK " + Build.VERSION.SDK_INT + ")"
                + "\nApp: " + app;
    }
}
