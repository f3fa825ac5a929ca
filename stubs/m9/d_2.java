// Stand-in for Play Core's TaskExecutors under its obfuscated name (m9.d_2), written for this build.
package m9;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class d_2 {
    // MAIN_THREAD
    public static final Executor a = command -> new Handler(Looper.getMainLooper()).post(command);
}
