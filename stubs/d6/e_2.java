// Stand-in for Google Mobile Ads' AdRequest under its obfuscated name (d6.e_2), written for this build.
package d6;

import com.google.android.gms.ads.AdRequest;

public class e_2 extends AdRequest {
    public e_2(a_2 builder) {
        super(builder);
    }

    // AdRequest.Builder
    public static class a_2 extends AdRequest.Builder {
    }
}
