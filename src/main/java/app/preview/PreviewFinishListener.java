/*
 * Accepts FFmpegKit log entries and ignores them; the constructor keeps no reference to the
 * activity.
 */
package app.preview;

import com.renritix.tiklive.PreviewActivity;

import com.arthenica.ffmpegkit.LogCallback;
import com.arthenica.ffmpegkit.LogEntry;

public class PreviewFinishListener implements LogCallback {
    public PreviewFinishListener(PreviewActivity activity) {

    }

    @Override
    public void onLog(LogEntry downloadResponse) {

    }
}
