// Stand-in for Lottie's LottieAnimationView (com.airbnb.lottie), written for this build: a plain image view.
package com.airbnb.lottie;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LottieAnimationView extends ImageView {
    public boolean paused;

    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // there is no animation running, so this only marks it paused
    public void pauseAnimation() {
        paused = true;
    }
}
