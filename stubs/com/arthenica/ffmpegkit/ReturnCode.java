// Stand-in for FFmpegKit's ReturnCode (com.arthenica.ffmpegkit), written for this build: 0 success, 255 cancel.
package com.arthenica.ffmpegkit;

public class ReturnCode {
    public final int value;

    public ReturnCode(int value) {
        this.value = value;
    }
}
