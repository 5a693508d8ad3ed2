package com.evveza.common.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permissions asked for at app start: reading the phone state (device id for ads and
 * reports) and writing storage (downloads and caches). Only those the manifest declares and the
 * user has not granted yet are asked for.
 */
public class PermissionManager {

    public static final int REQUEST_CODE_PERMISSIONS = 1001;

    private static final String[] STARTUP_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * The startup permissions still to ask for; empty when there is nothing to ask.
     */
    public static String[] getNeedPermissions(Context context) {
        List<String> declared = getDeclaredPermissions(context);
        List<String> need = new ArrayList<>();
        for (String permission : STARTUP_PERMISSIONS) {
            if (declared.contains(permission)
                    && ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                need.add(permission);
            }
        }
        return need.toArray(new String[0]);
    }

    /**
     * Asks for the permissions; the answer arrives in the activity's onRequestPermissionsResult
     * with REQUEST_CODE_PERMISSIONS.
     */
    public static void requestPermissions(String[] permissions, Activity activity) {
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE_PERMISSIONS);
    }

    private static List<String> getDeclaredPermissions(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                return Arrays.asList(info.requestedPermissions);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }
}
