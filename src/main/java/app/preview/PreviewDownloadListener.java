/*
 * Handles the end of an FFmpegKit session that writes to a local file for the preview screen. Both
 * outcomes switch to the UI thread and reset the recording UI: label, stop button, progress text
 * and bar, container and the recording flag. Failure also shows a toast and deletes the file.
 * Success may show an interstitial before opening the pager.
 */
package app.preview;

import android.view.View;
import android.widget.Toast;

import com.renritix.tiklive.PreviewActivity;
import com.renritix.tiklive.BillingManager;

import java.io.File;

import com.arthenica.ffmpegkit.AbstractSession;
import com.arthenica.ffmpegkit.ExecuteCallback;
import com.arthenica.ffmpegkit.Session;

public class PreviewDownloadListener implements ExecuteCallback {

    public final PreviewActivity activity;
    public final File file;

    public PreviewDownloadListener(PreviewActivity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void onComplete(Session downloadResponse) {
        // 0 is success, 255 is cancel
        if(((AbstractSession) downloadResponse).returnCode == null
                || (((AbstractSession) downloadResponse).returnCode.value != 0
                && ((AbstractSession) downloadResponse).returnCode.value != 255)) {
            // View changes must happen on the UI thread, so each branch posts its work through
            // runOnUiThread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.liveLabel.setVisibility(View.GONE);
                    activity.stopButton.setVisibility(View.GONE);
                    Toast.makeText(activity, "Failed to complete successfully", Toast.LENGTH_SHORT).show();
                    activity.progressText.setText("0%");
                    activity.downloadProgressBar.setIndeterminate(false);
                    activity.progressContainer.setVisibility(View.GONE);
                    activity.recording = false;

                    // Removes whatever was written so far; a file that does not exist is skipped.
                    if(file.exists())
                        file.delete();

                    if(activity.loadingDialog != null)
                        activity.loadingDialog.dismiss();
                }
            });
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.liveLabel.setVisibility(View.GONE);
                    activity.stopButton.setVisibility(View.GONE);
                    activity.progressText.setText("0%");
                    activity.downloadProgressBar.setIndeterminate(false);
                    activity.progressContainer.setVisibility(View.GONE);
                    activity.recording = false;

                    if(activity.loadingDialog != null)
                        activity.loadingDialog.dismiss();

                    // When BillingManager.enabled is set, no ad is shown and the pager opens
                    // directly.
                    if(!BillingManager.enabled) {
                        if(activity.interstitialAd != null) {
                            // Returning here skips showPagerFragment. PreviewRefreshCallback,
                            // attached by PreviewVideoLoadCallback, opens the pager once the ad is
                            // dismissed or fails to show.
                            activity.interstitialAd.show(activity);
                            return;
                        } else {
                            // No ad is ready, so it requests one for next time and falls through
                            // to open the pager now.
                            PreviewActivity.loadInterstitialAd(activity);
                        }
                    }

                    PreviewActivity.showPagerFragment(activity);
                }
            });
        }
    }
}
