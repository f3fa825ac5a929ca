// Stand-in for FFmpegKit's Statistics (com.arthenica.ffmpegkit), written for this build.
package com.arthenica.ffmpegkit;

public class Statistics {
    // bytes written to the output so far
    public final long size;

    public Statistics(long size) {
        this.size = size;
    }
}
