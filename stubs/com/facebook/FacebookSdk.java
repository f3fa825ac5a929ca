// Stand-in for the Facebook SDK's FacebookSdk (com.facebook), written for this build: nothing is sent.
package com.facebook;

public class FacebookSdk {
    public static boolean autoInitEnabled, initialized;

    public static void setAutoInitEnabled(boolean enabled) {
        autoInitEnabled = enabled;
    }

    public static void fullyInitialize() {
        initialized = true;
    }
}
