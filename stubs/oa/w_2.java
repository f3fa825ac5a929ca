// Stand-in for OkHttp's HttpUrl (obfuscated oa.w_2), written for this build: hands on to okhttp3.HttpUrl.
package oa;

import java.nio.charset.Charset;

import okhttp3.HttpUrl;

public class w_2 {
    public static final b_2 l = new b_2();

    // HttpUrl.Companion
    public static class b_2 {
        // canonicalize(...) as okhttp3 runs it; set bits of the mask take Kotlin's default arguments
        public static String a(b_2 companion, String input, int pos, int limit, String encodeSet, boolean alreadyEncoded,
                               boolean strict, boolean plusIsSpace, boolean unicodeAllowed, Charset charset, int mask) {
            return HttpUrl.Companion.canonicalize$okhttp(input, (mask & 1) != 0 ? 0 : pos,
                    (mask & 2) != 0 ? input.length() : limit, encodeSet, (mask & 8) == 0 && alreadyEncoded,
                    (mask & 16) == 0 && strict, (mask & 32) == 0 && plusIsSpace, (mask & 64) == 0 && unicodeAllowed,
                    (mask & 128) != 0 ? null : charset);
        }
    }
}
