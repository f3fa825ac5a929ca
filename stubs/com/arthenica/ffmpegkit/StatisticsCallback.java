// Stand-in for FFmpegKit's StatisticsCallback (com.arthenica.ffmpegkit), written for this build.
package com.arthenica.ffmpegkit;

public interface StatisticsCallback {
    void onStatistics(Statistics statistics);
}
