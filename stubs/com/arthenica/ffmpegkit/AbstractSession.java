// Stand-in for FFmpegKit's AbstractSession (com.arthenica.ffmpegkit), written for this build.
package com.arthenica.ffmpegkit;

public abstract class AbstractSession implements Session {
    public final String[] arguments;
    // null until the session ends, and when ffmpeg could not be run
    public volatile ReturnCode returnCode;
    Process process;
    boolean cancelled;

    AbstractSession(String[] arguments) {
        this.arguments = arguments;
    }

    // SIGTERM (streams kept open): ffmpeg ends its output cleanly; a cancelled session returns 255
    synchronized void cancel() {
        cancelled = true;
        if (process != null) process.toHandle().destroy();
    }
}
