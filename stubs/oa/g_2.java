// Stand-in for OkHttp's Callback (obfuscated oa.g_2), written for this build.
package oa;

import java.io.IOException;

public interface g_2 {
    // onResponse
    void a(f_2 call, d0_2 response) throws IOException;

    // onFailure
    void b(f_2 call, IOException e);
}
