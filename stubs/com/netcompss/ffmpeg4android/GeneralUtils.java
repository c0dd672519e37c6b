// Stand-in for ffmpeg4android's GeneralUtils, which can't be had: asks for the storage
// permissions that are not granted yet (API 23+).
package com.netcompss.ffmpeg4android;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;

public class GeneralUtils {

    private static final int REQUEST_PERMISSIONS = 101;

    public static void checkForPermissionsMAndAbove(Activity act, boolean checkOnly) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}) {
            if (act.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            act.requestPermissions(missing.toArray(new String[0]), REQUEST_PERMISSIONS);
        }
    }
}
