package listeners;

import android.content.IntentSender;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.renritix.tiklive.MainActivity;

/**
 * Checked on every resume of MainActivity: an immediate update that was started and left is
 * resumed, with the same request code 58 as the first start.
 */
public class ActivityLifecycleHelper implements OnSuccessListener<AppUpdateInfo> {
    public final MainActivity activity;

    public ActivityLifecycleHelper(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(AppUpdateInfo info) {
        if (info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
            try {
                activity.appComponent.startUpdateFlowForResult(info, AppUpdateType.IMMEDIATE, activity, 58);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }
}
