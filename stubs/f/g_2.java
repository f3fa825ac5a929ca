// Stand-in for AndroidX's AppCompatActivity under another obfuscated name (f.g_2), written for this build: s() = getDelegate,
// t() = getSupportActionBar.
package f;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

public class g_2 extends AppCompatActivity {
    public AppCompatDelegate s() { return getDelegate(); }

    public ActionBar t() { return getSupportActionBar(); }
}
