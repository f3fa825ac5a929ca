// Stand-in for OkHttp's OkHttpClient (obfuscated oa.z_2), written for this build: a thin wrapper over okhttp3.
package oa;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class z_2 {
    public final OkHttpClient client;

    public z_2(a_2 builder) {
        OkHttpClient.Builder b = new OkHttpClient.Builder()
                .connectTimeout(builder.r, TimeUnit.MILLISECONDS)
                .readTimeout(builder.s, TimeUnit.MILLISECONDS)
                .writeTimeout(builder.t, TimeUnit.MILLISECONDS);
        if (builder.q != null) b.certificatePinner(builder.q.pinner);
        client = b.build();
    }

    // OkHttpClient.Builder: q = certificate pinner; r, s, t = connect, read, write timeouts in ms
    public static class a_2 {
        public h_2 q;
        public int r = 10_000, s = 10_000, t = 10_000;
    }
}
