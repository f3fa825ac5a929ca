// Stand-in for Play Core's app-update component under its obfuscated name (e9.f1_2), written for this build.
package e9;

import com.google.android.play.core.appupdate.AppUpdateManager;

import d9.i_2;

public class f1_2 {
    // the AppUpdateManager provider
    public final Provider q;

    public f1_2(i_2 module) {
        q = new Provider(module);
    }

    public static class Provider {
        final i_2 module;
        AppUpdateManager manager;

        Provider(i_2 module) {
            this.module = module;
        }

        // get(): one manager per component
        public synchronized AppUpdateManager zza_3() {
            if (manager == null) manager = new AppUpdateManager(module.context);
            return manager;
        }
    }
}
