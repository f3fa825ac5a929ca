// Stand-in for an outlined support-library helper (obfuscated android.support.v4.media.c_2), written for this build:
// gives a window a plain colour background.
package android.support.v4.media;

import android.graphics.drawable.ColorDrawable;
import android.view.Window;

public class c_2 {
    public static void b(int color, Window window) { window.setBackgroundDrawable(new ColorDrawable(color)); }
}
