// Stand-in for AndroidX's PagerSnapHelper (obfuscated androidx.recyclerview.widget.v_2), written for this build: when a
// drag ends, the RecyclerView settles on the item nearest its centre.
package androidx.recyclerview.widget;

import android.view.View;

public class v_2 {
    // attachToRecyclerView
    public void a(RecyclerView recyclerView) { recyclerView.snapHelper = this; }

    // findSnapView: the item whose centre is nearest the centre of what is shown
    public View c(RecyclerView.LayoutManager layoutManager) {
        RecyclerView rv = layoutManager.rv;
        boolean horizontal = layoutManager.horizontal();
        int centre = horizontal ? rv.getScrollX() + rv.getWidth() / 2 : rv.getScrollY() + rv.getHeight() / 2;
        View best = null;
        int bestDistance = Integer.MAX_VALUE;
        for (RecyclerView.ViewHolder vh : rv.holders) {
            View v = vh.itemView;
            int distance = Math.abs((horizontal ? v.getLeft() + v.getWidth() / 2 : v.getTop() + v.getHeight() / 2) - centre);
            if (distance < bestDistance) {
                best = v;
                bestDistance = distance;
            }
        }
        return best;
    }
}
