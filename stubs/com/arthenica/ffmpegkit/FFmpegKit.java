// Stand-in for FFmpegKit's FFmpegKit (com.arthenica.ffmpegkit), written for this build.
package com.arthenica.ffmpegkit;

public class FFmpegKit {
    // stops every running session
    public static void cancel() {
        for (AbstractSession session : FFmpegKitConfig.RUNNING) session.cancel();
    }
}
