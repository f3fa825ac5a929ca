// Stand-in for AndroidX's LinearLayoutManager (androidx.recyclerview.widget), written for this build: items one after
// another, down or across.
package androidx.recyclerview.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0, VERTICAL = 1;
    final int orientation;

    // reverseLayout: the code only lays out forwards
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) { this.orientation = orientation; }

    @Override
    boolean horizontal() { return orientation == HORIZONTAL; }

    @Override
    int[] layoutChildren(int width, int height) {
        int along = 0, across = 0;
        // Every item is measured and placed, not just those in view, since RecyclerView here keeps
        // a view for every position; AndroidX lays out only the visible ones.
        for (RecyclerView.ViewHolder vh : rv.holders) {
            View v = vh.itemView;
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            int mh = lp.leftMargin + lp.rightMargin, mv = lp.topMargin + lp.bottomMargin;
            if (horizontal()) {
                v.measure(spec(width, mh, lp.width, true), spec(height, mv, lp.height, false));
                vh.left = along + lp.leftMargin;
                vh.top = lp.topMargin;
                along += mh + v.getMeasuredWidth();
                across = Math.max(across, mv + v.getMeasuredHeight());
            } else {
                v.measure(spec(width, mh, lp.width, false), spec(height, mv, lp.height, true));
                vh.left = lp.leftMargin;
                vh.top = along + lp.topMargin;
                along += mv + v.getMeasuredHeight();
                across = Math.max(across, mh + v.getMeasuredWidth());
            }
        }
        return horizontal() ? new int[]{along, across} : new int[]{across, along};
    }
}
