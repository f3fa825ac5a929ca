// Stand-in for FFmpegKit's FFmpegKitConfig (com.arthenica.ffmpegkit), written for this build.
package com.arthenica.ffmpegkit;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.util.Pair;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class FFmpegKitConfig {
    static final List<AbstractSession> RUNNING = new CopyOnWriteArrayList<>();
    // saf parameter (a file path) -> the document it is written into
    static final Map<String, Pair<ContentResolver, Uri>> SAF = new ConcurrentHashMap<>();
    static final AtomicInteger SAF_IDS = new AtomicInteger();

    // Runs the session on its own thread; its callbacks come from that thread.
    public static void asyncFFmpegExecute(FFmpegSession session) {
        RUNNING.add(session);
        Thread thread = new Thread(session::run, "ffmpegkit-session");
        thread.setDaemon(true);
        thread.start();
    }

    // For openMode "w": a file path named with the document's extension (ffmpeg picks the format by it);
    // what ffmpeg writes there goes into the document when the session ends.
    public static String getSafParameter(Context context, Uri uri, String openMode) {
        String name = uri.getLastPathSegment();
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) name = cursor.getString(0);
        } catch (RuntimeException ignored) {
        }
        int dot = name == null ? -1 : name.lastIndexOf('.');
        File dir = new File(context.getCacheDir(), "saf");
        dir.mkdirs();
        String path = new File(dir, "saf" + SAF_IDS.incrementAndGet() + (dot >= 0 ? name.substring(dot) : "")).getPath();
        SAF.put(path, Pair.create(context.getContentResolver(), uri));
        return path;
    }

    static void finish(AbstractSession session) {
        RUNNING.remove(session);
        for (String argument : session.arguments) {
            Pair<ContentResolver, Uri> document = SAF.remove(argument);
            if (document == null) continue;
            File file = new File(argument);
            // written as the app writes documents: through the descriptor, closing the stream (and with it the descriptor)
            try (InputStream in = new FileInputStream(file);
                 OutputStream out = new FileOutputStream(document.first.openFileDescriptor(document.second, "w").getFileDescriptor())) {
                byte[] buffer = new byte[65536];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            } catch (IOException e) {
                if (session.returnCode != null && (session.returnCode.value == 0 || session.returnCode.value == 255))
                    session.returnCode = new ReturnCode(1);
            }
            file.delete();
        }
    }
}
