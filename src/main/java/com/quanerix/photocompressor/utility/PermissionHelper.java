/*
 * Checks runtime permissions and, when one is missing, asks the system for it from the calling
 * activity. Each request method returns true at once if everything is granted. Otherwise it starts
 * a request tagged with one of the REQUEST_ codes and returns false, so the caller must act on the
 * answer in the activity's onRequestPermissionsResult, matched by that code.
 */
package com.quanerix.photocompressor.utility;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionHelper {
    /**
     * Request codes passed to requestPermissions, used to tell the answers apart in the result
     * callback.
     */
    public static final int REQUEST_STORAGE_PERMISSION = 101;
    public static final int REQUEST_CAMERA_PERMISSION = 102;
    public static final int REQUEST_AUDIO_PERMISSION = 103;
    public static final int REQUEST_LOCATION_PERMISSION = 104;

    private static PermissionHelper instance;

    private PermissionHelper() {
    }

    /**
     * Below Android 6.0 permissions are granted at install time, so this check always passes
     * there.
     */
    private boolean isPermissionGranted(Context context, String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;

        int permissionGranted = ContextCompat.checkSelfPermission(context, permission);
        return permissionGranted == PackageManager.PERMISSION_GRANTED;
    }

    public static PermissionHelper getInstance() {
        if (instance == null)
            instance = new PermissionHelper();

        return instance;
    }

    public boolean requestAudioPermission(Context context) {
        if (!isPermissionGranted(context, Manifest.permission.RECORD_AUDIO)) {
            // The context must be an AppCompatActivity, or this cast throws ClassCastException.
            ActivityCompat.requestPermissions((AppCompatActivity) context,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    REQUEST_AUDIO_PERMISSION);

            return false;
        }

        return true;
    }

    public boolean requestCameraPermission(Context context) {
        if (!isPermissionGranted(context, Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions((AppCompatActivity) context,
                    new String[]{Manifest.permission.CAMERA},
                    REQUEST_CAMERA_PERMISSION);

            return false;
        }

        return true;
    }

    public boolean requestLocationPermission(Context context) {
        // Both location permissions are requested together if either one is missing.
        if (!isPermissionGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION) ||
                !isPermissionGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            ActivityCompat.requestPermissions((AppCompatActivity) context,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_LOCATION_PERMISSION);

            return false;
        }

        return true;
    }

    public boolean requestStoragePermission(Context context) {
        // Only WRITE_EXTERNAL_STORAGE is checked and requested here.
        if (!isPermissionGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions((AppCompatActivity) context,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_STORAGE_PERMISSION);

            return false;
        }

        return true;
    }
}
