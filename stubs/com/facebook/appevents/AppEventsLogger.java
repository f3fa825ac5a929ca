// Stand-in for the Facebook SDK's AppEventsLogger (com.facebook.appevents), written for this build: nothing is sent.
package com.facebook.appevents;

import android.app.Application;

public class AppEventsLogger {
    public static Application activatedApp;

    // app events would be logged from here on
    public static void activateApp(Application application, String applicationId) {
        activatedApp = application;
    }
}
