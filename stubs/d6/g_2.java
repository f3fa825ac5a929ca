// Stand-in for Google Mobile Ads' AdView under its obfuscated name (d6.g_2), written for this build.
package d6;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class g_2 extends AdView {
    public g_2(Context context) {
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
