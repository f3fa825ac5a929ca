// Stand-in for OkHttp's internal Util (obfuscated pa.c_2), written for this build: hands on to okhttp3.
package pa;

import java.util.concurrent.TimeUnit;

import okhttp3.internal.Util;

public class c_2 {
    // checkDuration: the duration in milliseconds, refused if negative or out of range
    public static int b(String name, long duration, TimeUnit unit) {
        return Util.checkDuration(name, duration, unit);
    }
}
