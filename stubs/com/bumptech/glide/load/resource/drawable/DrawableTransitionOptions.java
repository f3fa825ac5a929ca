// Stand-in for Glide's DrawableTransitionOptions, written for this build.
package com.bumptech.glide.load.resource.drawable;

public class DrawableTransitionOptions {
    public final int duration;

    DrawableTransitionOptions(int duration) {
        this.duration = duration;
    }

    public static DrawableTransitionOptions withCrossFade(int duration) {
        return new DrawableTransitionOptions(duration);
    }
}
