// Stand-in for AndroidX's PagerSnapHelper (androidx.recyclerview.widget), written for this build: when a drag ends, the
// RecyclerView settles on the item nearest its centre.
package androidx.recyclerview.widget;

import android.view.View;

public class PagerSnapHelper {
    public void attachToRecyclerView(RecyclerView recyclerView) { recyclerView.snapHelper = this; }

    // The item whose centre is nearest the centre of what is shown
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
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
