// Stand-in for the Facebook SDK's AppEventsLogger under its obfuscated name (t3.l_2), written for this build.
package t3;

import android.app.Application;

public class l_2 {
    public static Application activatedApp;

    // activateApp(application, appId): app events would be logged from here on; nothing is sent
    public static void a(Application application, String applicationId) {
        activatedApp = application;
    }
}
