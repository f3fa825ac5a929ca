// Stand-in for Play Core's AppUpdateManager (an interface in the real library), written for this build. The store's
// versionCode is the setting app.store.versionCode (unset: the store has no newer version than the installed one).
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;

import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;

public class AppUpdateManager {
    // the store's update screen, started for result by an update flow
    public static final String ACTION_UPDATE = "com.android.vending.UPDATE";

    final Context context;
    boolean flowStarted;

    public AppUpdateManager(Context context) {
        this.context = context;
    }

    public Task<AppUpdateInfo> getAppUpdateInfo() {
        long installed;
        try {
            installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            installed = 0;
        }
        String store = System.getProperty("app.store.versionCode");
        int available = store == null ? 0 : Integer.parseInt(store.trim());
        int availability = flowStarted ? UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS
                : available > installed ? UpdateAvailability.UPDATE_AVAILABLE : UpdateAvailability.UPDATE_NOT_AVAILABLE;
        return new Task<>(new AppUpdateInfo(context.getPackageName(), availability, available));
    }

    // Starts the store's update screen for result; false when that update type is not allowed.
    public boolean startUpdateFlowForResult(AppUpdateInfo info, int appUpdateType, Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
        if (!info.isUpdateTypeAllowed(appUpdateType)) return false;
        flowStarted = true;
        activity.startActivityForResult(new Intent(ACTION_UPDATE).putExtra("package", info.packageName())
                .putExtra("versionCode", info.availableVersionCode()).putExtra("updateType", appUpdateType), requestCode);
        return true;
    }
}
