// Stand-in for OkHttp's ResponseBody (obfuscated oa.e0_2), written for this build: a thin wrapper over okhttp3.
package oa;

import java.io.IOException;

import okhttp3.ResponseBody;

public class e0_2 {
    public final ResponseBody body;

    public e0_2(ResponseBody body) {
        this.body = body;
    }

    // string()
    public String n() throws IOException {
        return body.string();
    }
}
