// Stand-in for AndroidX's FragmentManager under its obfuscated name (androidx.fragment.app.f0_2), written for this build.
package androidx.fragment.app;

import androidx.appcompat.app.AppCompatActivity;

public class f0_2 extends FragmentManager {
    public f0_2(AppCompatActivity host) { super(host); }
}
