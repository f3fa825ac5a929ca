// Stand-in for Play Core's AppUpdateInfo (com.google.android.play.core.appupdate), written for this build.
package com.google.android.play.core.appupdate;

import com.google.android.play.core.install.model.UpdateAvailability;

public class AppUpdateInfo {
    final String packageName;
    final int updateAvailability;
    final int availableVersionCode;

    public AppUpdateInfo(String packageName, int updateAvailability, int availableVersionCode) {
        this.packageName = packageName;
        this.updateAvailability = updateAvailability;
        this.availableVersionCode = availableVersionCode;
    }

    public String packageName() {
        return packageName;
    }

    // one of UpdateAvailability's values
    public int updateAvailability() {
        return updateAvailability;
    }

    public int availableVersionCode() {
        return availableVersionCode;
    }

    // both AppUpdateType values are allowed while an update is available or in progress
    public boolean isUpdateTypeAllowed(int appUpdateType) {
        return updateAvailability == UpdateAvailability.UPDATE_AVAILABLE
                || updateAvailability == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS;
    }
}
