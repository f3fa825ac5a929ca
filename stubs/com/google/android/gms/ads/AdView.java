// Stand-in for Google Mobile Ads' AdView (com.google.android.gms.ads), written for this build: a loaded
// banner is a placeholder showing the word "Ad" at the banner's size.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    public String adUnitId;
    public AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void loadAd(AdRequest request) {
        removeAllViews();
        TextView label = new TextView(getContext());
        label.setText("Ad");
        label.setGravity(Gravity.CENTER);
        float density = getResources().getDisplayMetrics().density;
        boolean sized = adSize != null && adSize.width > 0 && adSize.height > 0;
        addView(label, new LayoutParams(sized ? Math.round(adSize.width * density) : LayoutParams.MATCH_PARENT,
                sized ? Math.round(adSize.height * density) : LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
