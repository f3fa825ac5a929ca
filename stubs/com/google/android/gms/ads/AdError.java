// Stand-in for Google Mobile Ads' AdError (com.google.android.gms.ads), written for this build.
package com.google.android.gms.ads;

public class AdError {
    public final int code;
    public final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
