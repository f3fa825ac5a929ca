/*
 * Keeps a lazily created shared instance with two helpers. One computes an adaptive AdSize from
 * the activity's screen in density-independent pixels. The other hashes a string with SHA-256 into
 * lowercase hex.
 */
package app.preview;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;

import java.security.MessageDigest;

import com.google.android.gms.ads.AdSize;

public class AppHelper {

    public static AppHelper instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static AppHelper getInstance() {
        if(instance == null)
            instance = new AppHelper();

        return instance;
    }

    public AdSize getPreviewSize(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density  = outMetrics.density;
        // Width is in dp and truncated: 1080 px at density 3.0 gives 360.
        int width = (int) (outMetrics.widthPixels / density);
        Resources resources = (activity.getApplicationContext() != null ? activity.getApplicationContext() : activity)
                .getResources();
        DisplayMetrics screenMetrics;
        int screenHeight;
        // Screen height comes from the application context's resources when available. If
        // resources, metrics or configuration are missing, it becomes -1 and the result is
        // AdSize.INVALID.
        if (resources != null && (screenMetrics = resources.getDisplayMetrics()) != null
                && resources.getConfiguration() != null) {
            screenHeight = Math.round(screenMetrics.heightPixels / screenMetrics.density);
        } else {
            screenHeight = -1;
        }
        AdSize adSize;
        if (screenHeight == -1) {
            adSize = AdSize.INVALID;
        } else {
            int adWidth;
            int adHeight;
            // height is capped at 15% of the screen height and at 90dp
            int sdk_compact_width = Math.min(90, Math.round(screenHeight * 0.15F));
            // The candidate height scales with width in bands. Example: width 360 falls into the
            // last band, giving round(360/320*50) = 56. With screen height 640 the cap is min(90,
            // 96) = 90, so the height is max(min(56, 90), 50) = 56.
            if (width > 655) {
                adWidth = Math.round(width / 728.0F * 90.0F);
            } else if (width > 632) {
                adWidth = 81;
            } else if (width > 526) {
                adWidth = Math.round(width / 468.0F * 60.0F);
            } else if (width > 432) {
                adWidth = 68;
            } else {
                adWidth = Math.round(width / 320F * 50);
            }

            // The floor of 50 wins over the cap: a screen height of 300 gives a cap of 45, but the
            // height is still 50.
            adHeight = Math.max(Math.min(adWidth, sdk_compact_width), 50);
            adSize = new AdSize(width, adHeight);
        }
        // The flag is set on both the computed size and INVALID.
        adSize.adaptive = true;

        return adSize;
    }

    /**
     * Hashes the input's bytes in the platform default charset and writes each of the 32 digest
     * bytes as two lowercase hex digits, giving 64 characters. Any exception, including one from
     * null input, returns null.
     */
    public String sha256Hex(String input)  {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.reset();
            byte[] hash = digest.digest(input.getBytes());
            StringBuilder hexString = new StringBuilder(2 * hash.length);
            for (byte b : hash) {
                // Masking with 0xff stops negative bytes from sign-extending, so -1 prints as ff.
                hexString.append(String.format("%02x", b & 0xff));
            }
            return hexString.toString();
        } catch (Exception ignored) {}

        return null;
    }
}
