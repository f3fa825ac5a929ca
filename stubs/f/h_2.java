// Stand-in for AndroidX's AppCompatActivity under its obfuscated name (f.h_2), written for this build: o() = getSupportFragmentManager,
// r() = getDelegate, s() = getSupportActionBar, p = the back-press dispatcher.
package f;

import androidx.activity.OnBackPressedDispatcher;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.f0_2;

public class h_2 extends AppCompatActivity {
    public final OnBackPressedDispatcher p = new OnBackPressedDispatcher(() -> super.onBackPressed());

    public f0_2 o() { return (f0_2) getSupportFragmentManager(); }

    public AppCompatDelegate r() { return getDelegate(); }

    public ActionBar s() { return getSupportActionBar(); }
}
