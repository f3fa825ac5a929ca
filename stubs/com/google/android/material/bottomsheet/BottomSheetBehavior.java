// Stand-in for Material's BottomSheetBehavior (com.google.android.material.bottomsheet), written for this build: it rides
// on the sheet's layout params (as on a CoordinatorLayout child) and keeps the sheet's state.
package com.google.android.material.bottomsheet;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BottomSheetBehavior<V extends View> {
    public static final int STATE_EXPANDED = 3;
    // The sheet here is always shown whole, skipping the collapsed state or not
    private boolean skipCollapsed;
    public int state = STATE_EXPANDED;

    @SuppressWarnings("unchecked")
    public static <V extends View> BottomSheetBehavior<V> from(V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof SheetParams)) throw new IllegalArgumentException("The view is not associated with BottomSheetBehavior");
        return (BottomSheetBehavior<V>) ((SheetParams) params).behavior;
    }

    public void setState(int newState) { state = newState; }

    public void setSkipCollapsed(boolean skipCollapsed) { this.skipCollapsed = skipCollapsed; }

    static class SheetParams extends FrameLayout.LayoutParams {
        BottomSheetBehavior<?> behavior;

        SheetParams(int gravity) { super(MATCH_PARENT, WRAP_CONTENT, gravity); }
    }
}
