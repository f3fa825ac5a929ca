// Stand-in for FFmpegKit's LogCallback (com.arthenica.ffmpegkit), written for this build.
package com.arthenica.ffmpegkit;

public interface LogCallback {
    void onLog(LogEntry log);
}
