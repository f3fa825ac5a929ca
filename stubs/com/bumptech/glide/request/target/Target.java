// Stand-in for Glide's Target (com.bumptech.glide.request.target), written for this build.
package com.bumptech.glide.request.target;

public interface Target<R> {
}
