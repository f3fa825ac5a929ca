// Stand-in for AndroidX's RecyclerView (androidx.recyclerview.widget), written for this build: one item view per adapter
// position (holders of the same view type are reused on a data change), measured and placed by the layout manager,
// scrolled by drag or scrollToPosition, settled by an attached snap helper.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;

public class RecyclerView extends ViewGroup {
    public static final int SCROLL_STATE_IDLE = 0, SCROLL_STATE_DRAGGING = 1;
    public static final int NO_POSITION = -1;

    Adapter adapter;
    LayoutManager layout;
    PagerSnapHelper snapHelper;
    final ArrayList<ViewHolder> holders = new ArrayList<>();
    private final ArrayList<OnScrollListener> scrollListeners = new ArrayList<>();
    private int pendingPosition = NO_POSITION, scrollState, contentWidth, contentHeight;
    private float lastX, lastY;
    private final int touchSlop;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public static abstract class ViewHolder {
        public final View itemView;
        int position = NO_POSITION, viewType, left, top;

        public ViewHolder(View itemView) {
            if (itemView == null) throw new IllegalArgumentException("itemView may not be null");
            this.itemView = itemView;
        }

        public final int getAdapterPosition() { return position; }
    }

    public static abstract class Adapter<VH extends ViewHolder> {
        // The RecyclerViews showing this adapter
        final ArrayList<RecyclerView> views = new ArrayList<>();

        public abstract int getItemCount();
        public int getItemViewType(int position) { return 0; }
        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);
        public abstract void onBindViewHolder(VH holder, int position);
        public final void notifyDataSetChanged() { for (RecyclerView rv : new ArrayList<>(views)) rv.populate(); }
        /**
         * Rebinds the holder at once here; AndroidX defers the rebind to the next layout pass.
         */
        public final void notifyItemChanged(int position) {
            for (RecyclerView rv : views) rv.rebind(position);
        }
    }

    public static abstract class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {}
    }

    public static abstract class ItemAnimator {}

    public static abstract class LayoutManager {
        RecyclerView rv;

        // Measures the children within the inner size (-1 = unbounded) and sets each holder's place; returns {width, height}
        abstract int[] layoutChildren(int width, int height);

        abstract boolean horizontal();

        public void scrollToPosition(int position) { if (rv != null) rv.scrollToPosition(position); }

        public int getPosition(View view) {
            for (ViewHolder vh : rv.holders) if (vh.itemView == view) return vh.position;
            return NO_POSITION;
        }

        static int spec(int avail, int margins, int size, boolean scrollAxis) {
            if (size >= 0) return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
            if (avail < 0 || (scrollAxis && size == LayoutParams.WRAP_CONTENT)) return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            return MeasureSpec.makeMeasureSpec(Math.max(0, avail - margins), size == LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
        }
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) this.adapter.views.remove(this);
        this.adapter = adapter;
        if (adapter != null) adapter.views.add(this);
        holders.clear();
        populate();
    }

    public Adapter getAdapter() { return adapter; }

    public void setLayoutManager(LayoutManager layoutManager) {
        layout = layoutManager;
        // A null manager throws NullPointerException here, where AndroidX accepts null.
        layoutManager.rv = this;
        requestLayout();
    }

    public LayoutManager getLayoutManager() { return layout; }

    /**
     * Does nothing here; in AndroidX the flag lets some adapter changes skip requestLayout.
     */
    public void setHasFixedSize(boolean hasFixedSize) {}

    /**
     * Does nothing here, so no change is ever animated, unlike AndroidX's default animator.
     */
    public void setItemAnimator(ItemAnimator animator) {}

    public void addOnScrollListener(OnScrollListener listener) { scrollListeners.add(listener); }

    public void scrollToPosition(int position) {
        pendingPosition = position;
        requestLayout();
    }

    // Makes a view for each adapter position, reusing the current holders of the same view type
    @SuppressWarnings("unchecked")
    void populate() {
        ArrayList<ViewHolder> old = new ArrayList<>(holders);
        holders.clear();
        removeAllViews();
        int count = adapter == null ? 0 : adapter.getItemCount();
        // Every item gets a view and a bind up front, where AndroidX binds only the items in view
        // and recycles the rest.
        for (int i = 0; i < count; i++) {
            int type = adapter.getItemViewType(i);
            ViewHolder vh = null;
            for (ViewHolder o : old) if (o.viewType == type) { vh = o; old.remove(o); break; }
            if (vh == null) {
                vh = adapter.onCreateViewHolder(this, type);
                vh.viewType = type;
            }
            holders.add(vh);
            vh.position = i;
            addView(vh.itemView);
            adapter.onBindViewHolder(vh, i);
        }
        for (ViewHolder o : old) o.position = NO_POSITION;
        requestLayout();
    }

    @SuppressWarnings("unchecked")
    void rebind(int position) {
        if (position < 0 || position >= holders.size()) return;
        adapter.onBindViewHolder(holders.get(position), position);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int padW = getPaddingLeft() + getPaddingRight(), padH = getPaddingTop() + getPaddingBottom();
        int w = MeasureSpec.getMode(widthSpec) == MeasureSpec.UNSPECIFIED ? -1 : MeasureSpec.getSize(widthSpec) - padW;
        int h = MeasureSpec.getMode(heightSpec) == MeasureSpec.UNSPECIFIED ? -1 : MeasureSpec.getSize(heightSpec) - padH;
        int[] content = layout == null ? new int[2] : layout.layoutChildren(w, h);
        contentWidth = content[0];
        contentHeight = content[1];
        setMeasuredDimension(resolveSize(contentWidth + padW, widthSpec), resolveSize(contentHeight + padH, heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (ViewHolder vh : holders) {
            View v = vh.itemView;
            int x = getPaddingLeft() + vh.left, y = getPaddingTop() + vh.top;
            v.layout(x, y, x + v.getMeasuredWidth(), y + v.getMeasuredHeight());
        }
        // The item is always brought to the start edge here, as far as the clamp allows; AndroidX
        // scrolls only as far as needed to show it.
        if (pendingPosition >= 0 && pendingPosition < holders.size()) {
            ViewHolder vh = holders.get(pendingPosition);
            scrollToClamped(vh.left, vh.top);
        } else {
            scrollToClamped(getScrollX(), getScrollY());
        }
        pendingPosition = NO_POSITION;
    }

    void scrollToClamped(int x, int y) {
        boolean horizontal = layout != null && layout.horizontal();
        int maxX = Math.max(0, contentWidth + getPaddingLeft() + getPaddingRight() - getWidth());
        int maxY = Math.max(0, contentHeight + getPaddingTop() + getPaddingBottom() - getHeight());
        // Scrolling moves this view's own scroll offset and leaves the children in place; AndroidX
        // ignores scrollTo and offsets its children instead, keeping getScrollX and getScrollY at
        // 0.
        scrollTo(horizontal ? Math.max(0, Math.min(x, maxX)) : 0, horizontal ? 0 : Math.max(0, Math.min(y, maxY)));
    }

    private void setScrollState(int state) {
        if (state == scrollState) return;
        scrollState = state;
        for (OnScrollListener l : new ArrayList<>(scrollListeners)) l.onScrollStateChanged(this, state);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = ev.getX();
            lastY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && layout != null) {
            float d = layout.horizontal() ? ev.getX() - lastX : ev.getY() - lastY;
            if (Math.abs(d) > touchSlop) {
                setScrollState(SCROLL_STATE_DRAGGING);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (layout == null) return false;
                float d = layout.horizontal() ? ev.getX() - lastX : ev.getY() - lastY;
                if (scrollState != SCROLL_STATE_DRAGGING && Math.abs(d) <= touchSlop) return true;
                setScrollState(SCROLL_STATE_DRAGGING);
                scrollToClamped(getScrollX() - (int) (ev.getX() - lastX), getScrollY() - (int) (ev.getY() - lastY));
                lastX = ev.getX();
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // No fling here: a drag stops where the finger lifts or jumps unanimated to the
                // snap view, and the state goes straight to idle without settling.
                if (scrollState == SCROLL_STATE_DRAGGING && snapHelper != null) {
                    View v = snapHelper.findSnapView(layout);
                    if (v != null) scrollToClamped(v.getLeft() + v.getWidth() / 2 - getWidth() / 2, v.getTop() + v.getHeight() / 2 - getHeight() / 2);
                }
                setScrollState(SCROLL_STATE_IDLE);
                return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected int computeVerticalScrollRange() { return contentHeight + getPaddingTop() + getPaddingBottom(); }

    @Override
    protected int computeHorizontalScrollRange() { return contentWidth + getPaddingLeft() + getPaddingRight(); }

    public static class LayoutParams extends MarginLayoutParams {
        public LayoutParams(Context c, AttributeSet attrs) { super(c, attrs); }
        public LayoutParams(int width, int height) { super(width, height); }
        public LayoutParams(MarginLayoutParams source) { super(source); }
        public LayoutParams(ViewGroup.LayoutParams source) { super(source); }
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) { return new LayoutParams(getContext(), attrs); }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() { return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT); }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) { return p instanceof LayoutParams; }
}
