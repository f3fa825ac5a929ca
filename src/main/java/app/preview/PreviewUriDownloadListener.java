/*
 * Handles the end of an FFmpegKit session whose output is a document Uri. Both outcomes reset the
 * recording UI on the UI thread and dismiss the loading dialog if one exists. Success, which
 * includes return code 255, opens the pager with no ad step. Failure shows a toast and deletes the
 * document at uri through the content resolver.
 */
package app.preview;

import android.net.Uri;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.Toast;

import com.renritix.tiklive.PreviewActivity;

import java.io.FileNotFoundException;

import com.arthenica.ffmpegkit.AbstractSession;
import com.arthenica.ffmpegkit.ExecuteCallback;
import com.arthenica.ffmpegkit.Session;

public class PreviewUriDownloadListener implements ExecuteCallback {

    public final PreviewActivity activity;
    public final Uri uri;

    public PreviewUriDownloadListener(PreviewActivity activity, Uri uri) {
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public void onComplete(Session downloadResponse) {
        // 0 is success, 255 is cancel
        if(((AbstractSession) downloadResponse).returnCode != null
                && (((AbstractSession) downloadResponse).returnCode.value == 0
                || ((AbstractSession) downloadResponse).returnCode.value == 255)) {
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

                    // Unlike PreviewDownloadListener, no interstitial is offered before the pager.
                    PreviewActivity.showPagerFragment(activity);
                }
            });
        } else {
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

                    // If deleting the partial document throws FileNotFoundException, the trace is
                    // printed and the dialog is still dismissed afterwards.
                    try {
                        DocumentsContract.deleteDocument(activity.mediaSaver.activity.getContentResolver(), uri);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                    if(activity.loadingDialog != null)
                        activity.loadingDialog.dismiss();
                }
            });
        }
    }
}
