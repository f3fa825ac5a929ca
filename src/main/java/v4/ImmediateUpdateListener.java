package v4;

import android.content.IntentSender;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.renritix.tiklive.MainActivity;

/**
 * Answer to the Update button: when the store has an update that may be installed immediately,
 * the immediate update flow starts for request code 58 (MainActivity.onActivityResult).
 */
public class ImmediateUpdateListener implements OnSuccessListener<AppUpdateInfo> {
    public final MainActivity activity;

    public ImmediateUpdateListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(AppUpdateInfo info) {
        if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                && info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
            try {
                activity.appComponent.startUpdateFlowForResult(info, AppUpdateType.IMMEDIATE, activity, 58);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }
}
