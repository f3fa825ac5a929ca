// Stand-in for FFmpegKit's FFmpegSession (com.arthenica.ffmpegkit), written for this build: runs the
// host's ffmpeg with the session's arguments, passing on its log lines and bytes written.
package com.arthenica.ffmpegkit;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs an ffmpeg binary from the host's path as a child process, whereas FFmpegKit runs its
 * bundled native ffmpeg inside the app's own process.
 */
public class FFmpegSession extends AbstractSession {
    final ExecuteCallback executeCallback;
    final LogCallback logCallback;
    final StatisticsCallback statisticsCallback;

    public FFmpegSession(String[] arguments, ExecuteCallback executeCallback, LogCallback logCallback,
                         StatisticsCallback statisticsCallback) {
        super(arguments);
        this.executeCallback = executeCallback;
        this.logCallback = logCallback;
        this.statisticsCallback = statisticsCallback;
    }

    void run() {
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-nostats", "-progress", "pipe:1"));
        command.addAll(Arrays.asList(arguments));
        try {
            Process p;
            synchronized (this) {
                p = process = new ProcessBuilder(command).start();
                if (cancelled) p.toHandle().destroy();
            }
            Thread logs = new Thread(() -> {
                try (BufferedReader err = new BufferedReader(new InputStreamReader(p.getErrorStream()))) {
                    for (String line; (line = err.readLine()) != null; )
                        if (logCallback != null) logCallback.onLog(new LogEntry(line));
                } catch (IOException ignored) {
                }
            });
            logs.start();
            // -progress writes key=value blocks, each closed by a "progress=" line
            long size = 0;
            try (BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                for (String line; (line = out.readLine()) != null; ) {
                    // The statistics callback gets only the size here; FFmpegKit's statistics also
                    // carry time, frame number, bitrate and speed.
                    if (line.startsWith("total_size=") && !line.endsWith("N/A")) size = Long.parseLong(line.substring(11).trim());
                    else if (line.startsWith("progress=") && statisticsCallback != null) statisticsCallback.onStatistics(new Statistics(size));
                }
            }
            int code = p.waitFor();
            logs.join();
            returnCode = new ReturnCode(cancelled ? 255 : code);
        } catch (IOException | InterruptedException e) {
            if (logCallback != null) logCallback.onLog(new LogEntry(String.valueOf(e)));
        }
        FFmpegKitConfig.finish(this);
        if (executeCallback != null) executeCallback.onComplete(this);
    }
}
