// Stand-in for OkHttp's Response (obfuscated oa.d0_2), written for this build: a thin wrapper over okhttp3.
package oa;

import okhttp3.Response;

public class d0_2 {
    // n = code, q = body
    public final int n;
    public final e0_2 q;

    public d0_2(Response response) {
        n = response.code();
        q = new e0_2(response.body());
    }
}
