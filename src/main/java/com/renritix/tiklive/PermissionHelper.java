package com.renritix.tiklive;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.activity.result.ActivityResultLauncher;

/**
 * Storage access for exporting into the shared Download folder: all-files access from Android 11,
 * the write permission before. Both are granted on a system screen opened through the launcher;
 * the launcher's callback (GalleryResultCallback) reports back through callback.
 */
public class PermissionHelper {

    public interface PermissionResultCallback {
        void onResult(boolean granted);
    }

    public final Activity activity;
    public PermissionResultCallback callback;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public boolean hasPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        }
        return activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermission(ActivityResultLauncher launcher, PermissionResultCallback callback) {
        this.callback = callback;
        Uri app = Uri.parse("package:" + activity.getPackageName());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            launcher.launch(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, app));
        } else {
            launcher.launch(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, app));
        }
    }
}
