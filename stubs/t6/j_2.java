// Stand-in for Google Mobile Ads' FullScreenContentCallback under its obfuscated name (t6.j_2), written for this build.
package t6;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public abstract class j_2 extends FullScreenContentCallback {
    // onAdDismissedFullScreenContent
    public void a() {
    }

    // onAdFailedToShowFullScreenContent
    public void b(a_2 error) {
    }

    // onAdShowedFullScreenContent
    public void c() {
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        a();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError error) {
        b(error);
    }

    @Override
    public void onAdShowedFullScreenContent() {
        c();
    }
}
