// Stand-in for AndroidX's OnBackPressedDispatcher (androidx.activity), written for this build: with no callbacks
// registered, a back press runs the activity's default back handling.
package androidx.activity;

public class OnBackPressedDispatcher {
    private final Runnable fallback;

    public OnBackPressedDispatcher(Runnable fallback) { this.fallback = fallback; }

    public void onBackPressed() { fallback.run(); }
}
