// Stand-in for Glide under its obfuscated name (com.bumptech.glide.b_2), written for this build.
package com.bumptech.glide;

import android.content.Context;

public class b_2 {
    // p = the request manager retriever
    public final p_2 p = new p_2();

    // Glide.get(context)
    public static b_2 b(Context context) {
        return new b_2();
    }

    public static class p_2 {
        // RequestManagerRetriever.get(context)
        public RequestManager b(Context context) {
            return Glide.with(context);
        }
    }
}
