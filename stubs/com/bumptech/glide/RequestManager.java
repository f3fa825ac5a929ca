// Stand-in for Glide's RequestManager (com.bumptech.glide), written for this build.
package com.bumptech.glide;

import android.content.Context;

public class RequestManager {
    final Context context;

    RequestManager(Context context) {
        this.context = context;
    }

    // model: a URL, a content/file Uri string or a file path
    public RequestBuilder load(Object model) {
        return new RequestBuilder(context, model);
    }
}
