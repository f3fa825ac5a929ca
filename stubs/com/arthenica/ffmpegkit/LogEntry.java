// Stand-in for FFmpegKit's log line (com.arthenica.ffmpegkit), written for this build.
package com.arthenica.ffmpegkit;

public class LogEntry {
    public final String message;

    public LogEntry(String message) {
        this.message = message;
    }
}
