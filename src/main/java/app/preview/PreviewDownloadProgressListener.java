/*
 * Turns each FFmpegKit statistics update into a progress label on the preview screen. On the UI
 * thread, it writes "Downloading..." followed, with no space, by the session's size formatted by
 * PreviewActivity.formatBytes.
 */
package app.preview;

import com.renritix.tiklive.PreviewActivity;

import com.arthenica.ffmpegkit.Statistics;
import com.arthenica.ffmpegkit.StatisticsCallback;

public class PreviewDownloadProgressListener implements StatisticsCallback {

    public final PreviewActivity activity;

    public PreviewDownloadProgressListener(PreviewActivity activity) {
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
