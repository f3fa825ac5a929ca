// Stand-in for Google Mobile Ads' AdView under its obfuscated name (t6.h_2), written for this build.
package t6;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class h_2 extends AdView {
    public h_2(Context context) {
        super(context);
    }

    public void setAdSize(f_2 adSize) {
        setAdSize((AdSize) adSize);
    }

    // loadAd
    public void a(AdRequest request) {
        loadAd(request);
    }
}
