/*
 * Shows FFmpegKit session progress on the preview screen, just as PreviewDownloadProgressListener
 * does. Each statistics update posts a UI-thread task that sets progressText to "Downloading..."
 * followed directly by formatBytes of the size.
 */
package app.preview;

import com.renritix.tiklive.PreviewActivity;

import com.arthenica.ffmpegkit.Statistics;
import com.arthenica.ffmpegkit.StatisticsCallback;

public class PreviewTransferProgressListener implements StatisticsCallback {

    public final PreviewActivity activity;

    public PreviewTransferProgressListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStatistics(Statistics progress) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                long l = progress.size;
                StringBuilder sb = new StringBuilder();
                sb.append("Downloading...");
                sb.append(PreviewActivity.formatBytes(l));
                activity.progressText.setText(sb.toString());
            }
        });
    }
}
