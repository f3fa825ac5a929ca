// Stand-in for AndroidX's ConstraintLayout (androidx.constraintlayout.widget), written for this build: the layouts
// place its children with android:layout_gravity, so a FrameLayout does.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ConstraintLayout extends FrameLayout {
    public ConstraintLayout(Context context, AttributeSet attrs) { super(context, attrs); }
}
