// Stand-in for FFmpegKit's ExecuteCallback (com.arthenica.ffmpegkit), written for this build.
package com.arthenica.ffmpegkit;

public interface ExecuteCallback {
    void onComplete(Session session);
}
