// Stand-in for FFmpegKit's Session (com.arthenica.ffmpegkit), written for this build.
package com.arthenica.ffmpegkit;

public interface Session {
}
