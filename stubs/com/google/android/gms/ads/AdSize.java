// Stand-in for Google Mobile Ads' AdSize (com.google.android.gms.ads), written for this build.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize INVALID = new AdSize(0, 0);

    // in dp
    final int width, height;
    public boolean adaptive;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
