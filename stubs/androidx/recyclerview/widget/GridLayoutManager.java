// Stand-in for AndroidX's GridLayoutManager (androidx.recyclerview.widget), written for this build: vertical rows of
// spanCount (near) equal cells; the span size lookup says how many cells each item takes, and an item that does not fit
// starts a new row.
package androidx.recyclerview.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class GridLayoutManager extends LinearLayoutManager {
    public final int spanCount;
    SpanSizeLookup spanSizeLookup;

    public GridLayoutManager(Context context, int spanCount) {
        super(context, VERTICAL, false);
        this.spanCount = spanCount;
    }

    public static abstract class SpanSizeLookup {
        public abstract int getSpanSize(int position);
    }

    public void setSpanSizeLookup(SpanSizeLookup lookup) { spanSizeLookup = lookup; }

    @Override
    int[] layoutChildren(int width, int height) {
        int w = Math.max(0, width), used = 0, top = 0, rowHeight = 0, position = 0;
        for (RecyclerView.ViewHolder vh : rv.holders) {
            int span = Math.min(spanCount, spanSizeLookup == null ? 1 : spanSizeLookup.getSpanSize(position++));
            if (used + span > spanCount) {
                top += rowHeight;
                used = 0;
                rowHeight = 0;
            }
            View v = vh.itemView;
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            int left = used * w / spanCount, right = (used + span) * w / spanCount;
            v.measure(spec(right - left, lp.leftMargin + lp.rightMargin, lp.width, false),
                    spec(height, lp.topMargin + lp.bottomMargin, lp.height, true));
            vh.left = left + lp.leftMargin;
            vh.top = top + lp.topMargin;
            rowHeight = Math.max(rowHeight, lp.topMargin + v.getMeasuredHeight() + lp.bottomMargin);
            used += span;
        }
        return new int[]{w, top + rowHeight};
    }
}
