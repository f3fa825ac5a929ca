// Stand-in for Play Core's AppUpdateManagerFactory holder under its obfuscated name (d9.d_2), written for this build.
package d9;

import e9.f1_2;

public class d_2 {
    // the one component, built on first use
    public static f1_2 a;
}
