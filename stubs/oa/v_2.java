// Stand-in for OkHttp's Headers (obfuscated oa.v_2), written for this build: a thin wrapper over okhttp3.
package oa;

import java.util.Map;

import okhttp3.Headers;

public class v_2 {
    public final Headers headers;

    public v_2(Headers headers) {
        this.headers = headers;
    }

    // Headers.of(map)
    public static v_2 i(Map<String, String> map) {
        return new v_2(Headers.of(map));
    }
}
