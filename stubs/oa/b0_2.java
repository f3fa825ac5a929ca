// Stand-in for OkHttp's Request (obfuscated oa.b0_2), written for this build: a thin wrapper over okhttp3.
package oa;

import okhttp3.Request;

public class b0_2 {
    public final Request request;

    public b0_2(Request request) {
        this.request = request;
    }

    // Request.Builder: e = url, c = headers, d = method, a = build
    public static class a_2 {
        public final Request.Builder builder = new Request.Builder();

        public a_2 e(String url) {
            builder.url(url);
            return this;
        }

        public a_2 c(v_2 headers) {
            builder.headers(headers.headers);
            return this;
        }

        public a_2 d(String method, t_2 body) {
            builder.method(method, body == null ? null : body.body);
            return this;
        }

        public b0_2 a() {
            return new b0_2(builder.build());
        }
    }
}
